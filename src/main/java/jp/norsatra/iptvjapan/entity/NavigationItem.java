/*
 * Pairs a menu label with the class to open when it is picked, plus an optional drawable resource
 * id for its icon.
 */
package jp.norsatra.iptvjapan.entity;

public class NavigationItem {

    private String navigationName;
    /**
     * The raw Class lets one item point at either a Fragment or an Activity. The receiver decides
     * how to open it.
     */
    private Class navigationTargetClass;
    private int logoId;

    /**
     * Leaves logoId at 0, so items built this way have no icon resource.
     */
    public NavigationItem(String navigationName, Class navigationTargetClass){

        this.navigationName = navigationName;
        this.navigationTargetClass = navigationTargetClass;
    }

    public NavigationItem(String navigationName, Class navigationTargetClass, int logoId){

        this.navigationName = navigationName;
        this.navigationTargetClass = navigationTargetClass;
        this.logoId = logoId;
    }

    public String getNavigationName(){

        return navigationName;

    }

    public Class getNavigationTargetClass(){

        return navigationTargetClass;
    }

    public int getLogoId(){

        return logoId;
    }
}
