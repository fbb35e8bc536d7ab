// Stand-in for com.facebook.share.model.SharePhotoContent (Facebook SDK): photos and a hashtag to
// share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {

    private final List<SharePhoto> mPhotos;
    private final ShareHashtag mShareHashtag;

    private SharePhotoContent(List<SharePhoto> photos, ShareHashtag shareHashtag) {
        mPhotos = photos;
        mShareHashtag = shareHashtag;
    }

    public List<SharePhoto> getPhotos() {
        return mPhotos;
    }

    public ShareHashtag getShareHashtag() {
        return mShareHashtag;
    }

    public static class Builder {

        private final List<SharePhoto> mPhotos = new ArrayList<>();
        private ShareHashtag mShareHashtag;

        /**
         * A null photo is added here; the SDK skips null photos.
         */
        public Builder addPhoto(SharePhoto photo) {
            mPhotos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            mShareHashtag = shareHashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(mPhotos), mShareHashtag);
        }
    }
}
