/*
 * Drawable resource ids for the guidance, permission, lockout and branding screens. The session
 * activity never edits one in place: it looks up a packaged drawable by name for each 0 and
 * installs a fresh object built with the eleven-argument constructor.
 */
package com.jalvolia.zoom.sdk;

/**
 * Drawable ids of the guidance images; 0 means the packaged image.
 */
public final class ZoomGuidanceImagesCustomization {
    public int goodFaceAngleImage;
    public int badFaceAngleImage;
    public int goodLightingImage;
    public int badLightingImage;
    public int idealZoomImage;
    public int cameraPermissionsScreenImage;
    public int lockoutScreenLockedImage;
    public int lockoutScreenUnlockedImage;
    public int skipGuidanceButtonImage;
    public int introScreenBrandingImage;

    /**
     * Leaves every id at 0, so a session looks up all the packaged images by name.
     */
    public ZoomGuidanceImagesCustomization() {
    }

    /**
     * The ninth image has no screen that shows it and is not kept.
     */
    public ZoomGuidanceImagesCustomization(int goodFaceAngleImage, int badFaceAngleImage, int goodLightingImage,
                                           int badLightingImage, int idealZoomImage, int cameraPermissionsScreenImage,
                                           int lockoutScreenLockedImage, int lockoutScreenUnlockedImage, int unusedImage,
                                           int skipGuidanceButtonImage, int introScreenBrandingImage) {
        // All arguments are ints stored by position, so a caller that swaps two still compiles and
        // shows the wrong image.
        this.goodFaceAngleImage = goodFaceAngleImage;
        this.badFaceAngleImage = badFaceAngleImage;
        this.goodLightingImage = goodLightingImage;
        this.badLightingImage = badLightingImage;
        this.idealZoomImage = idealZoomImage;
        this.cameraPermissionsScreenImage = cameraPermissionsScreenImage;
        this.lockoutScreenLockedImage = lockoutScreenLockedImage;
        this.lockoutScreenUnlockedImage = lockoutScreenUnlockedImage;
        this.skipGuidanceButtonImage = skipGuidanceButtonImage;
        this.introScreenBrandingImage = introScreenBrandingImage;
    }
}
