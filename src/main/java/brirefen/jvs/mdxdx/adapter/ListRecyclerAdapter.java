/*
 * Fills each list row from a ListUtil item. BaseQuickAdapter calls convert on every bind, and
 * convert sets the row's name and has Glide load the picture into the row image, replacing
 * whatever a recycled row showed.
 */
package brirefen.jvs.mdxdx.adapter;

import android.widget.ImageView;

import brirefen.jvs.mdxdx.R;
import brirefen.jvs.mdxdx.entity.ListUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ListRecyclerAdapter extends BaseQuickAdapter<ListUtil, BaseViewHolder> {

    public ListRecyclerAdapter(int layoutResId, List<ListUtil> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListUtil item) {
        helper.setText(R.id.list_name, item.getName());
        ImageView img = helper.getView(R.id.list_img);
        Glide.with(img.getContext()).load(item.getImg()).into(img);
    }
}
