package brirefen.jvs.mdxdx.entity;

/**
 * A row of a category's list: like a home cell, a name, a picture and the link it opens.
 */
public class ListUtil extends Home {
}
