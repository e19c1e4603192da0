/*
 * Plain data holder of three public strings with no logic.
 */
package models;

/**
 * One entry of the more-apps feed: its name, the address of its icon and the link it opens.
 */
public class MoreApp {
    public String name;
    public String image;
    public String link;
}
