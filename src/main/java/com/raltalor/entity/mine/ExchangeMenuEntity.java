/*
 * Holds the values for one menu entry. All of them are supplied through the only constructor and
 * can be changed later through the setters; the class has no other behavior.
 */
package com.raltalor.entity.mine;

public class ExchangeMenuEntity {
    private String exchangeName;
    /**
     * Stored as a plain int; the class neither checks nor resolves it.
     */
    private int icon;
    private String subtitle;
    /**
     * Stored as given; setHasLogin lets callers change it after construction without rebuilding
     * the entry.
     */
    private boolean hasLogin;
    /**
     * Kept as text; no numeric handling happens here.
     */
    private String asset;

    public ExchangeMenuEntity(String exchangeName, int icon, String subtitle, boolean hasLogin, String asset) {
        this.exchangeName = exchangeName;
        this.icon = icon;
        this.subtitle = subtitle;
        this.hasLogin = hasLogin;
        this.asset = asset;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }
}
