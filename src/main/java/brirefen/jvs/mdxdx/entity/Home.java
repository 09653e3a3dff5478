/*
 * Holds a cell's name, picture address and link as plain get/set properties; the adapters read the
 * name and the picture.
 */
package brirefen.jvs.mdxdx.entity;

public class Home {
    private String name;
    private String img;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
