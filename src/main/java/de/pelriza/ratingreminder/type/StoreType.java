package de.pelriza.ratingreminder.type;

import de.pelriza.ratingreminder.R;

/**
 * The stores the app can be rated in: their title and icon in the store list, and the address of
 * the app's page in the store's app, which the app's package name completes.
 */
public enum StoreType {
    GOOGLE_PLAYSTORE(R.string.google_store_title, R.drawable.google_store_icon, "market://details?id="),
    AMAZON_APPSTORE(R.string.amazon_store_title, R.drawable.amazon_store_icon, "amzn://apps/android?p="),
    YANDEX_STORE(R.string.yandex_store_title, R.drawable.yandex_store_icon, "yastore://details?id="),
    KURIO_STORE(R.string.kurio_store_title, R.drawable.kurio_store_icon, "market://details?id=");

    private final int mTitleId;
    private final int mIconId;
    private final String mUrl;

    StoreType(int titleId, int iconId, String url) {
        mTitleId = titleId;
        mIconId = iconId;
        mUrl = url;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getUrl(String packageName) {
        return mUrl + packageName;
    }
}
