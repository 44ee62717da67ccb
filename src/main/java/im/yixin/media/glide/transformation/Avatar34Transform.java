/*
 * Avatar transformation that uses the avatar_mask_34 drawable. The drawing itself is inherited
 * from BaseAvatarTransform.
 */
package im.yixin.media.glide.transformation;

import android.support.annotation.NonNull;

import im.yixin.media.R;

import java.security.MessageDigest;

public class Avatar34Transform extends BaseAvatarTransform {

    private static final String ID = "im.yixin.media.glide.transformation.Avatar34Transform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected int getMask() {
        return R.drawable.avatar_mask_34;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal and hash alike, and the ID bytes form the disk key.
        // Glide can therefore treat separate instances as the same cache identity.
        return o instanceof Avatar34Transform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
