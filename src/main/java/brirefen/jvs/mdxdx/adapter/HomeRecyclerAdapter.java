/*
 * Fills each home grid cell from a Home item. BaseQuickAdapter calls convert for every bound cell,
 * and convert sets the name text and has Glide load the picture address into the cell's image.
 */
package brirefen.jvs.mdxdx.adapter;

import android.widget.ImageView;

import brirefen.jvs.mdxdx.R;
import brirefen.jvs.mdxdx.entity.Home;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeRecyclerAdapter extends BaseQuickAdapter<Home, BaseViewHolder> {

    public HomeRecyclerAdapter(int layoutResId, List<Home> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Home item) {
        helper.setText(R.id.home_name, item.getName());
        ImageView img = helper.getView(R.id.home_img);
        Glide.with(img.getContext()).load(item.getImg()).into(img);
    }
}
