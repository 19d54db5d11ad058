/*
 * Chooses and holds per-device camera settings: the static create method maps a camera-params
 * machine name to a profile subclass, or to a standard profile whose torch, continuous-focus,
 * macro and minimum exposure-bias flags come from model-name checks. Each instance, when built,
 * scans the cameras for the first front and back indices and decides whether a TextureView should
 * be used and whether the screen counts as a tablet. Concrete profiles implement
 * setupCameraParameters, which can use the protected static helpers to clamp exposure compensation
 * to the camera's range and to pick a preview fps range. Callers read the results through the
 * getters.
 */
package com.belritra.base.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.List;

public abstract class SbDeviceProfile {
    /**
     * Set once in the constructor from isTabletDevice; the false initializer is always
     * overwritten.
     */
    private boolean mIsTablet = false;

    /**
     * These four hold the values passed to the five-argument constructor; the shorter constructors
     * pass false or 0 for the ones they do not take.
     */
    private boolean mDisableTorch = false;
    private boolean mDisableContinuous = false;
    private boolean mDisableMacro = false;
    private float mMinExposureTargetBias = 0.0f;

    /**
     * Protected and defaulting to true so a subclass can clear it; read back through
     * isCustomMeteringAreaSupported.
     */
    protected boolean mCustomMeteringAreaSupported = true;

    /**
     * Package-private; the value is fixed when the profile is constructed.
     */
    final boolean shouldUseTextureView() {
        return mUseTextureView;
    }

    private boolean mUseTextureView;

    /**
     * Field initializers run before the constructor body, so both indices are found by scanning
     * the camera list once for every instance built; -1 means none was found.
     */
    private int mFrontCamera = getFirstFrontCamera();
    private int mBackCamera = getFirstBackCamera();

    /**
     * Returns a new legacy strategy on every call; public and not final, so a subclass may return
     * another strategy.
     */
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbLegacyResolutionStrategy();
    }

    SbDeviceProfile(Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro,
                    float minExposureTargetBias) {
        // TextureView is chosen only on API level 16 or higher and when isCyanogenMod finds no
        // match; otherwise the flag stays false.
        mUseTextureView = (Build.VERSION.SDK_INT >= 16) && !isCyanogenMod();

        // On a large screen the context is cast to Activity inside isTabletDevice, so callers must
        // pass an Activity there.
        mIsTablet = isTabletDevice(context);
        mDisableTorch = disableTorch;
        mDisableContinuous = disableContinuous;
        mDisableMacro = disableMacro;
        mMinExposureTargetBias = minExposureTargetBias;
    }

    /**
     * Delegates with torch and macro enabled and a zero minimum bias; only continuous focus is set
     * by the caller.
     */
    SbDeviceProfile(Context context, boolean disableContinuous) {
        this(context, false, disableContinuous, false, 0);
    }

    /**
     * Delegates with every disable flag false and a zero minimum bias.
     */
    SbDeviceProfile(Context context) {
        this(context, false, false, false, 0);
    }

    /**
     * Looks for the lowercase token in either the os.version system property or the build host;
     * both checks are case-sensitive.
     */
    private boolean isCyanogenMod() {
        return System.getProperty("os.version").contains("cyanogenmod") || Build.HOST.contains("cyanogenmod");
    }

    /**
     * Tests run in order and the first match wins; for example "SM-G900F" matches isGalaxyS5Like
     * and yields SbGalaxySxProfile before the Nexus checks are reached. Prefix checks use
     * startsWith and are case-sensitive. Names that match no branch get an SbStandardProfile built
     * from the flags below.
     */
    public static SbDeviceProfile create(Context context, String cameraParamsMachineName) {
        SbDeviceProfile profile;
        if (cameraParamsMachineName.startsWith("SM-G388")) {
            profile = new SbXcover3Profile(context, -2);
        } else if (cameraParamsMachineName.startsWith("i9000")) {
            profile = new SbXcover3Profile(context, -1);
        } else if (isGalaxyS5Like(cameraParamsMachineName)) {
            profile = new SbGalaxySxProfile(context);
        } else if (isGalaxyCorePlus(cameraParamsMachineName)) {
            profile = new SbGalaxyCorePlusProfile(context);
        } else if (isGlass(cameraParamsMachineName)) {
            profile = new SbGlassProfile(context);
        } else if (isNexus5(cameraParamsMachineName) || isNexus6P(cameraParamsMachineName)) {
            profile = new SbNexus5Profile(context);
        } else {
            // Worked cases: "HTC One X" gives torch off, continuous allowed, macro off and bias 0;
            // "GT-I9300" gives torch on, continuous off, macro on and bias -1.0; an unlisted name
            // gives torch on, continuous off, bias 0 and macro on unless the brand is Kyocera.
            final boolean disableTorch = cameraParamsMachineName.equals("GT-P1000") || cameraParamsMachineName.equals("HTC One X");
            // Continuous focus is disabled for every standard-profile name except exactly "HTC One
            // X".
            final boolean disableContinuous = !cameraParamsMachineName.equals("HTC One X");
            // Kyocera is detected from Build.BRAND, case-insensitively, not from the machine name.
            final boolean disableMacro =
                    cameraParamsMachineName.equals("M100")
                            || cameraParamsMachineName.equals("HTC One X")
                            || Build.BRAND.equalsIgnoreCase("kyocera")
                            || cameraParamsMachineName.equals("LG-P880")
                            || isGalaxyS6(cameraParamsMachineName);
            final float minExposureTargetBias = (isGalaxyS3(cameraParamsMachineName) || isGalaxyS4(cameraParamsMachineName) || isGalaxyS5Like(cameraParamsMachineName) || isGalaxyS6(cameraParamsMachineName)) ? -1.0f : 0;
            profile = new SbStandardProfile(context, disableTorch, disableContinuous, disableMacro, minExposureTargetBias);
        }
        return profile;
    }

    /**
     * Whole-name, case-insensitive match, so a longer name such as "Nexus 5X" does not count.
     */
    public static boolean isNexus5(String machineName) {
        return machineName.equalsIgnoreCase("Nexus 5");
    }

    public static boolean isNexus6P(String machineName) {
        return machineName.equalsIgnoreCase("Nexus 6P");
    }

    public static boolean isNexus6(String machineName) {
        return machineName.equalsIgnoreCase("Nexus 6");
    }

    /**
     * Exact, case-insensitive match against a fixed list of model codes; a code with extra
     * characters is not matched, unlike the prefix checks used for later models.
     */
    public static boolean isGalaxyS3(String machineName) {
        return machineName.equalsIgnoreCase("SGH-T999") ||
                machineName.equalsIgnoreCase("SCH-I535") ||
                machineName.equalsIgnoreCase("SPH-L710T") ||
                machineName.equalsIgnoreCase("SGH-I748") ||
                machineName.equalsIgnoreCase("Gravity") ||
                machineName.equalsIgnoreCase("SCH-L710") ||
                machineName.equalsIgnoreCase("SPH-L710") ||
                machineName.equalsIgnoreCase("SC-06D") ||
                machineName.equalsIgnoreCase("GravityQuad") ||
                machineName.equalsIgnoreCase("SHV-E210S") ||
                machineName.equalsIgnoreCase("SCH-R530M") ||
                machineName.equalsIgnoreCase("GT-I9300T") ||
                machineName.equalsIgnoreCase("SHV-E210K") ||
                machineName.equalsIgnoreCase("GT-I9300") ||
                machineName.equalsIgnoreCase("SCH-S968C") ||
                machineName.equalsIgnoreCase("GT-I9305") ||
                machineName.equalsIgnoreCase("SGH-T999N") ||
                machineName.equalsIgnoreCase("SHV-E210L") ||
                machineName.equalsIgnoreCase("SCH-I939") ||
                machineName.equalsIgnoreCase("SGH-T999V") ||
                machineName.equalsIgnoreCase("SCH-R530C") ||
                machineName.equalsIgnoreCase("SC-03E") ||
                machineName.equalsIgnoreCase("SCH-S960L") ||
                machineName.equalsIgnoreCase("SGH-T999L") ||
                machineName.equalsIgnoreCase("SCH-R530U") ||
                machineName.equalsIgnoreCase("SGH-I747M") ||
                machineName.equalsIgnoreCase("GT-I9308") ||
                machineName.equalsIgnoreCase("GT-I9305T") ||
                machineName.equalsIgnoreCase("SCH-I939D") ||
                machineName.equalsIgnoreCase("SCH-R530X") ||
                machineName.equalsIgnoreCase("SAMSUNG-SGH-I747") ||
                machineName.equalsIgnoreCase("SHW-M440S") ||
                machineName.equalsIgnoreCase("SCH-I535PP") ||
                machineName.equalsIgnoreCase("GT-I9305N");
    }

    public static boolean isGalaxyS4(String machineName) {
        return machineName.equalsIgnoreCase("GT-I9500") || machineName.equalsIgnoreCase("GT-I9502")
                || machineName.equalsIgnoreCase("GT-I9505") || machineName.equalsIgnoreCase("SC-04E")
                || machineName.equalsIgnoreCase("SCH-I545") || machineName.equalsIgnoreCase("SCH-I959")
                || machineName.equalsIgnoreCase("SCH-R970") || machineName.equalsIgnoreCase("SGH-I337")
                || machineName.equalsIgnoreCase("SGH-M919") || machineName.equalsIgnoreCase("SHV-E300K")
                || machineName.equalsIgnoreCase("SHV-E300S") || machineName.equalsIgnoreCase("SPH-L720");
    }

    /**
     * Prefix match, so suffixed variants such as "SM-G900F" count; it is case-sensitive, unlike
     * the S3 and S4 lists.
     */
    public static boolean isGalaxyS5(String machineName) {
        return machineName.startsWith("SM-G900") || machineName.startsWith("GT-I9600");
    }

    /**
     * The carrier-prefixed names are listed separately because they start with "SAMSUNG-" and so
     * miss the SM-G870 and SM-G800 prefix checks.
     */
    public static boolean isGalaxyS5Like(String machineName) {
        return isGalaxyS5(machineName) ||
                machineName.equalsIgnoreCase("SAMSUNG-SM-G870A") || machineName.startsWith("SM-G870") ||
                machineName.startsWith("SM-G800") || machineName.equalsIgnoreCase("SAMSUNG-SM-G800A");
    }

    /**
     * Mixes prefix checks for the SM-G920 and SM-G925 families with exact, case-insensitive names
     * for carrier variants.
     */
    public static boolean isGalaxyS6(String machineName) {
        return machineName.startsWith("SM-G925") || machineName.startsWith("SM-G920")
                || machineName.equalsIgnoreCase("SCV31") || machineName.equalsIgnoreCase("SAMSUNG-SM-G925A")
                || machineName.equalsIgnoreCase("404SC") || machineName.equalsIgnoreCase("SAMSUNG-SM-G920AZ")
                || machineName.equalsIgnoreCase("SAMSUNG-SM-G920A") || machineName.equalsIgnoreCase("SAMSUNG-SM-G890A");
    }

    public static boolean isGalaxyCorePlus(String machineName) {
        return machineName.startsWith("SM-G350");
    }

    /**
     * Decided from Build.MODEL starting with "Glass", so the result is the same for any machine
     * name passed in.
     */
    public static boolean isGlass(String machineName) {
        return Build.MODEL.startsWith("Glass");
    }

    /**
     * A negative index, which the constructor scan stores when no camera was found, means absent.
     */
    public boolean hasFrontCamera() {
        return mFrontCamera >= 0;
    }

    public int getFrontCamera() {
        return mFrontCamera;
    }

    public int getBackCamera() {
        return mBackCamera;
    }

    public boolean hasBackCamera() {
        return mBackCamera >= 0;
    }

    public float getMinExposureTargetBias() {
        return mMinExposureTargetBias;
    }


    /**
     * Type 0 asks for the back camera; any other value, not only 1, is treated as front.
     */
    public boolean hasCamera(int type) {
        return type == 0 ? hasBackCamera() : hasFrontCamera();
    }

    /**
     * Returns the first camera index whose facing is front. Camera.getNumberOfCameras needs API
     * level 9, so older levels return -1 at once. An index whose info lookup throws is logged and
     * skipped, and the scan goes on with the next index.
     */
    private static int getFirstFrontCamera() {

        if (android.os.Build.VERSION.SDK_INT < 9) {
            return -1;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same scan as getFirstFrontCamera but for back-facing cameras; -1 below API level 9 or when
     * none is found.
     */
    private static int getFirstBackCamera() {
        if (android.os.Build.VERSION.SDK_INT < 9) {
            return -1;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * True only when the screen layout is large or bigger and the density is exactly one of the
     * four listed buckets; a large screen at xxhdpi, for example, does not count as a tablet. The
     * context is cast to Activity only on large screens.
     */
    private static boolean isTabletDevice(Context activityContext) {
        boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (device_large) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) activityContext;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers torch, falls back to on, and returns off when the torch is disabled for this
     * profile, the camera reports no flash modes, or neither torch nor on is supported.
     */
    public String getFlashModeForTorch(Camera.Parameters cameraParameters){
        if (mDisableTorch) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }

        final List<String> flashModes = cameraParameters.getSupportedFlashModes();
        if (flashModes == null || (
                !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                        && !flashModes.contains(Camera.Parameters.FLASH_MODE_ON)
        )) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }
        boolean useTorch = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        return useTorch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON;
    }

    /**
     * Width and height of the default display in pixels, read through the window service of the
     * given context.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wmanager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wmanager.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isContinuousDisabled() {
        return mDisableContinuous;
    }

    public boolean isMacroDisabled() {
        return mDisableMacro;
    }

    public boolean isCustomMeteringAreaSupported() {
        return mCustomMeteringAreaSupported;
    }

    /**
     * Mixes prefix, suffix and exact checks; the endsWith tests also match carrier-prefixed names
     * such as "SAMSUNG-SGH-I717".
     */
    public static boolean isGalaxyNoteOne(String cameraParamsMachineName) {
        return cameraParamsMachineName.startsWith("GT-N7000") ||
                cameraParamsMachineName.startsWith("GT-N7005") ||
                cameraParamsMachineName.startsWith("SHV-E160") ||
                cameraParamsMachineName.endsWith("SGH-I717") ||
                cameraParamsMachineName.equals("SC-05D") ||
                cameraParamsMachineName.endsWith("SGH-T879") ||
                cameraParamsMachineName.equals("GT-I9220") ||
                cameraParamsMachineName.equals("GT-I9228") ||
                cameraParamsMachineName.equals("SCH-I889");
    }

    /*
    * @param maxFramerate the max. value to take into account, in frames per second scaled by 1000
    * @param ignoreLowerBound if true then ignore the lower bound and set both lower and higher bound to the same value
    * */
    protected static void setHighestAvailablePreviewFrameRate(Camera.Parameters camParams, int maxFramerate, boolean ignoreLowerBound) {
        // Ranges whose maximum exceeds maxFramerate are skipped; among the rest the highest
        // maximum wins, with ties going to the higher minimum. Example with a 30000 limit: from
        // [15000,60000], [7000,30000] and [30000,30000], the first is skipped and [30000,30000]
        // beats [7000,30000] on its minimum.
        List<int[]> fpsRanges = camParams.getSupportedPreviewFpsRange();
        // nothing to choose from
        if (fpsRanges.size() == 0) {
            return;
        }
        int[] choicenRange = null;
        for (int[] fpsRange : fpsRanges) {
            if (fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > maxFramerate) {
                continue;
            } else if (choicenRange == null ||
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > choicenRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] ||
                    (
                            fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == choicenRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                                    &&
                                    fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > choicenRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    ) {
                choicenRange = fpsRange;
            }
        }

        // Stays null when every range is above the limit, and then the preview range is left
        // unchanged. With ignoreLowerBound the maximum is used for both ends, so a chosen
        // [7000,30000] is set as 30000 to 30000.
        if (choicenRange != null) {
            if (ignoreLowerBound) {
                camParams.setPreviewFpsRange(choicenRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX], choicenRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            } else {
                camParams.setPreviewFpsRange(choicenRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], choicenRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            }
        }
    }

    /*
    * Sets the desired exposure target bias, clamped to the compensation range supported by the camera.
    * */
    protected static void setExposureTargetBias(Camera.Parameters camParams, float exposureBia) {
        int minExposureCompensation = camParams.getMinExposureCompensation();
        int maxExposureCompensation = camParams.getMaxExposureCompensation();
        float exposureCompensationStep = camParams.getExposureCompensationStep();

        // Converts the bias into compensation steps: bias -1.0 with a step of 0.5 gives -2. A bias
        // of 0 over a step of 0 gives NaN, which Math.round turns into 0; a nonzero bias over a
        // zero step rounds to an int extreme that the clamp below pulls back into range.
        int targetExposureCompensation = Math.round(exposureBia / exposureCompensationStep);
        // Clamps into the camera's range; for example a target of -6 on a camera allowing -2 to 2
        // becomes -2.
        targetExposureCompensation = Math.min(maxExposureCompensation, Math.max(minExposureCompensation, targetExposureCompensation));

        camParams.setExposureCompensation(targetExposureCompensation);
    }

    /**
     * Each concrete profile writes its settings into the given parameters object; the preferred
     * bias is the exposure target the caller asks for.
     */
    public abstract void setupCameraParameters(Camera.Parameters cameraParams, float preferredExposureTargetBias);

}
