/*
 * Immutable label, icon resource id and prefix string for one entry in a spinner-style navigation
 * list.
 */
package jp.norsatra.iptvjapan.entity;

public class SpinnerNavItem {

    private String title;
    private int icon;
    private String prefix;

    public SpinnerNavItem(String title, int icon, String prefix){
        this.title = title;
        this.icon = icon;
        this.prefix = prefix;
    }

    public String getTitle(){
        return this.title;
    }

    public String getPrefix(){
        return this.prefix;
    }

    public int getIcon(){
        return this.icon;
    }
}
