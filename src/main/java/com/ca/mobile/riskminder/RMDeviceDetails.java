package com.ca.mobile.riskminder;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class RMDeviceDetails. This Class is meant to collect the device details
 * and OS details of the device, as well as its hardware capabilities.
 */
class RMDeviceDetails {

  /**
   * Keys under which each collected value is stored in the returned JSON object.
   */
  static String LOCALE = "locale", 
      ANDROID_ID = "androidId", OS_VERSION = "osVersion", 
      DEVICE = "deviceName", MODEL = "model", BOARD = "board", BRAND = "brand", 
      HOST = "host", ID = "id", PRODUCT = "product", TYPE = "type", 
      USER = "user", CPU_ABI = "cpuAbi", CPU_ABI2 = "cpuAbi2", 
      HARDWARE = "hardware", MANUFACTURER = "manufacturer",
      SERIAL = "serial", TAGS = "tags", RADIO = "radio", 
      PLATFORM = "platform", JAILBROKEN = "jailBroken", 
      DEBUGGER_ATTACHED = "debuggerAttached", 
      NUM_OF_PROCESSORS = "numberOfProcessors", 
      TIMEZONE = "timeZone", TOTAL_DISK = "totalDiskSpace",
      TOTAL_MEMORY = "totalMemory", PROCESS_NAME = "processName", 
      SYSTEM_NAME = "systemName";
  /**
   * Shared across instances: each getDetails call overwrites them. rom and ram hold megabyte
   * counts as strings.
   */
  static Object pseudoID, androidID, rom, ram;
  static int processorCount;

  /**
   * Optional fields that can be switched off. Once disable() is called, the flag stays false for
   * the whole process, because enum constants are singletons.
   */
  public enum Attributes {

    LOCALE(true), RADIO(true), DEBUGGER_ATTACHED(true);

    boolean isEnabled;

    Attributes(boolean isEnabled) {
      this.isEnabled = isEnabled;
    }

    public void disable() {
      isEnabled = false;
    }
  }

  /**
   * Reused across calls to getDetails, so a later call overwrites the keys of an earlier one in
   * the same object.
   */
  JSONObject info = new JSONObject();

  /**
   * Prepares a {@link org.json.JSONObject} to return all the {@link String}
   * (s) of the Device DNA fields .
   * 
   * @param context
   *          the context
   * @return a {@link org.json.JSONObject}
   * @throws org.json.JSONException
   *           the jSON exception
   * @throws RMError
   *           the rM error
   */
  protected JSONObject getDetails(Context context) throws JSONException,
      RMError {

    /* Initializing locale and radio to be fail safe */
    Object locale = RMConstants.JSONKEYS.DISABLED, radio = RMConstants.JSONKEYS.DISABLED;

    // Any JSONException from a put is rethrown as RMError 1007. Other exceptions are caught only
    // by the inner blocks around debugger, memory and processor lookups.
    try {
      // For example, SDK level 19 gives "Android19".
      info.put(PLATFORM, "Android" + Build.VERSION.SDK_INT);

      // May be null or empty on some devices. In that case the NULL placeholder is stored, so the
      // key is always present.
      androidID = Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
      if (androidID == null || androidID.toString().isEmpty()) {
        androidID = RMConstants.JSONKEYS.NULL;
      }
      info.put(ANDROID_ID, androidID);

      // getting operating system version
      Object osVersion = Build.VERSION.RELEASE;
      // The same null-or-empty to placeholder rule is used for every Build field below, so
      // consumers never see a missing key or an empty string.
      if (osVersion == null || osVersion.toString().isEmpty()) {
        osVersion = RMConstants.JSONKEYS.NULL;
      }
      info.put(OS_VERSION, osVersion);

      // getting system device name
      Object device = Build.DEVICE;
      if (device == null || device.toString().isEmpty()) {
        device = RMConstants.JSONKEYS.NULL;
      }
      info.put(DEVICE, device);

      // getting system model name
      Object model = Build.MODEL;
      if (model == null || model.toString().isEmpty()) {
        model = RMConstants.JSONKEYS.NULL;
      }
      info.put(MODEL, model);

      // getting board name
      Object board = Build.BOARD;
      if (board == null || board.toString().isEmpty()) {
        board = RMConstants.JSONKEYS.NULL;
      }
      info.put(BOARD, board);

      // Getting the brand Name
      Object brand = Build.BRAND;
      if (brand == null || brand.toString().isEmpty()) {
        brand = RMConstants.JSONKEYS.NULL;
      }
      info.put(BRAND, brand);

      // Getting the Host name
      Object host = Build.HOST;
      if (host == null || host.toString().isEmpty()) {
        host = RMConstants.JSONKEYS.NULL;
      }
      info.put(HOST, host);

      // Getting the ID
      Object id = Build.ID;
      if (id == null || id.toString().isEmpty()) {
        id = RMConstants.JSONKEYS.NULL;
      }
      info.put(ID, id);

      // Build type
      Object type = Build.TYPE;
      if (type == null || type.toString().isEmpty()) {
        type = RMConstants.JSONKEYS.NULL;
      }
      info.put(TYPE, type);

      Object user = Build.USER;
      if (user == null || user.toString().isEmpty()) {
        user = RMConstants.JSONKEYS.NULL;
      }
      info.put(USER, user);

      // CPU_ABI
      Object cpuAbi = Build.CPU_ABI;
      if (cpuAbi == null || cpuAbi.toString().isEmpty()) {
        cpuAbi = RMConstants.JSONKEYS.NULL;
      }
      info.put(CPU_ABI, cpuAbi);

      Object cpuAbi2 = Build.CPU_ABI2;
      if (cpuAbi2 == null || cpuAbi2.toString().isEmpty()) {
        cpuAbi2 = RMConstants.JSONKEYS.NULL;
      }
      info.put(CPU_ABI2, cpuAbi2);

      // Getting Hardware name
      Object hardware = Build.HARDWARE;
      if (hardware == null || hardware.toString().isEmpty()) {
        hardware = RMConstants.JSONKEYS.NULL;
      }
      info.put(HARDWARE, hardware);

      Object manufacturer = Build.MANUFACTURER;
      if (manufacturer == null || manufacturer.toString().isEmpty()) {
        manufacturer = RMConstants.JSONKEYS.NULL;
      }
      info.put(MANUFACTURER, manufacturer);

      Object serial = Build.SERIAL;
      if (serial == null || serial.toString().isEmpty()) {
        serial = RMConstants.JSONKEYS.NULL;
      }
      info.put(SERIAL, serial);

      Object tags = Build.TAGS;
      if (tags == null || tags.toString().isEmpty()) {
        tags = RMConstants.JSONKEYS.NULL;
      }
      info.put(TAGS, tags);
      // When the flag is off, radio keeps the "__SDK_DISABLED__" value it was given at
      // declaration, which tells a disabled field apart from one that could not be read.
      if (Attributes.RADIO.isEnabled) {
        radio = Build.getRadioVersion();
        if (radio == null || radio.toString().isEmpty()) {
          radio = RMConstants.JSONKEYS.NULL;
        }
      }

      // Like radio, locale keeps "__SDK_DISABLED__" when this attribute is disabled.
      if (Attributes.LOCALE.isEnabled) {
        locale = context.getResources().getConfiguration().locale
            .getDisplayName();
        if (locale == null || locale.toString().isEmpty()) {
          locale = RMConstants.JSONKEYS.NULL;
        }
      }
      info.put(LOCALE, locale);
      info.put(RADIO, radio);
      // Stores the app label, whether the application declares it as a string resource or as
      // literal text.
      info.put(PROCESS_NAME,
          context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());

      info.put(SYSTEM_NAME, "Android OS");

      // True if any one check in isRooted succeeds.
      boolean rooted = isRooted();
      info.put(JAILBROKEN, rooted);
      // get the default time zone id
      Object timeZone = TimeZone.getDefault().getID();
      if (timeZone == null || timeZone.toString().isEmpty()) {
        timeZone = RMConstants.JSONKEYS.NULL;
      }

      info.put(TIMEZONE, timeZone);
      /* Check if usb debugging is enabled */
      if (Attributes.DEBUGGER_ATTACHED.isEnabled) {
        // Any failure while reading the setting is recorded as the NULL placeholder, rather than
        // failing the whole collection.
        try {
          // A value of 1 means adb is enabled. The default 0, used when the setting is absent, is
          // reported as false.
          int debuggerAttached = Settings.Secure.getInt(
              context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
          info.put(DEBUGGER_ATTACHED, debuggerAttached == 1);
        } catch (Exception e) {
          RMDebugLog.d("Exception while extracting the devie details.", e);
          info.put(DEBUGGER_ATTACHED, RMConstants.JSONKEYS.NULL);
        }
      } else {
        RMDebugLog.d("Exception while extracting Hard Disk Details");
        info.put(DEBUGGER_ATTACHED, RMConstants.JSONKEYS.DISABLED);
      }
      // get the internal memory
      File path = Environment.getDataDirectory();
      StatFs stat = new StatFs(path.getPath());
      // The long-returning StatFs methods are only available from API 18. Both branches store
      // TOTAL_DISK in megabytes.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        getROMDetailsApiBelow18();
      } else {
        getROMDetailsApiAbove18();
      }

      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      ActivityManager activityManager = (ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE);
      // The total is reported in megabytes: 1048576 = 1024 * 1024. For example, a totalMem of
      // 3221225472 bytes gives 3072.
      try {
        if (activityManager != null) {
          activityManager.getMemoryInfo(memoryInfo);
          RMDeviceDetails.ram = Long
              .toString(memoryInfo.totalMem / 1048576L);
          info.put(TOTAL_MEMORY, memoryInfo.totalMem / 1048576L);
        } else {
          info.put(TOTAL_MEMORY, RMConstants.JSONKEYS.NULL);
        }
      } catch (Exception e) {
        RMDebugLog.d("Exception while extracting Memory Details", e);
        info.put(TOTAL_MEMORY, RMConstants.JSONKEYS.NULL);
      }

      // get number of processors
      try {
        File dir = new File("/sys/devices/system/cpu/");
        // Counts only entries named cpu<N>. listFiles returns null if the directory cannot be
        // read; the resulting NullPointerException is caught and recorded as NULL.
        File[] files = dir.listFiles(new CpuFilter());
        processorCount = files.length;
        info.put(NUM_OF_PROCESSORS, processorCount);
      } catch (Exception e) {
        RMDebugLog.d("Exception while extracting Processor Details", e);
        info.put(NUM_OF_PROCESSORS, RMConstants.JSONKEYS.NULL);
      }

    } catch (JSONException e) {
      // The numeric code in this log line matches the error code passed to RMError.
      RMDebugLog
          .d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG,
              e);

      throw new RMError(
          e,
          RMConstants.ErrorCodes.JSON_ERROR,
          RMConstants.ErrorMessages.JSON_ERROR_MSG);
    }
    return info;
  }

  /**
   * Puts the total disk space of the data directory, in MB, into the details.
   * 
   * @throws org.json.JSONException
   *           the jSON exception
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private void getROMDetailsApiAbove18() throws JSONException {
    try {
      File path = Environment.getDataDirectory();
      StatFs stat = new StatFs(path.getPath());
      // blockCount * blockSize gives total bytes, which are divided down to MB. For example,
      // 1000000 blocks * 4096 bytes / 1048576 gives 3906.
      final long blockSize = stat.getBlockSizeLong();
      final long totalBlocks = stat.getBlockCountLong();
      RMDeviceDetails.rom = Long.toString(totalBlocks * blockSize / 1048576L);
      info.put(TOTAL_DISK, rom);
    } catch (Exception e) {
      RMDebugLog.d("Exception while extracting Hard Disk Details");
      // On failure the key is still written, with the NULL placeholder.
      info.put(TOTAL_DISK, RMConstants.JSONKEYS.NULL);
    }

  }

  /**
   * Puts the total disk space of the data directory, in MB, into the details,
   * using the older StatFs methods.
   * 
   * @throws org.json.JSONException
   *           the jSON exception
   */
  private void getROMDetailsApiBelow18() throws JSONException {
    try {
      File path = Environment.getDataDirectory();
      StatFs stat = new StatFs(path.getPath());
      // These int-returning methods are used on older platforms. They are widened to long before
      // multiplying, so the product does not overflow int.
      final long blockSize = stat.getBlockSize();
      final long totalBlocks = stat.getBlockCount();
      RMDeviceDetails.rom = Long.toString(totalBlocks * blockSize / 1048576L);
      info.put(TOTAL_DISK, rom);
    } catch (Exception e) {
      RMDebugLog.d("Exception while extracting Hard Disk Details");
      info.put(TOTAL_DISK, RMConstants.JSONKEYS.NULL);
    }
  }

  /**
   * The Class CpuFilter. Accepts only the per-processor entries (cpu0, cpu1,
   * ...) of the cpu directory.
   */
  class CpuFilter implements FileFilter {

    /**
     * Matches the full name, so entries such as "cpufreq" or "cpuidle" are excluded.
     */
    @Override
    public boolean accept(File pathname) {
      if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Can execute command.
   * 
   * @param command
   *          the command
   * @return true, if successful
   */
  private static boolean canExecuteCommand(final String command) {
    // A command counts as executed successfully when its process exits with status 0, as which
    // does only when it finds the command. The process is waited for and then destroyed.
    boolean executedSuccessfully;
    try {
      final Runtime runtime = Runtime.getRuntime();
      final Process process = runtime.exec(command);
      executedSuccessfully = process.waitFor() == 0;
      process.destroy();
    } catch (final IOException | InterruptedException e) {
      executedSuccessfully = false;
    }
    return executedSuccessfully;
  }

  /**
   * Is rooted.
   * 
   * @return true, if successful
   */
  private static boolean isRooted() {
    // Checks are ordered cheapest first. The build tag and file checks run before any process is
    // spawned.
    final String buildTags = android.os.Build.TAGS;

    // A build signed with test keys is treated as rooted.
    if (buildTags != null && buildTags.contains("test-keys")) {
      return true;
    }

    boolean isRooted = new File("/system/app/Superuser.apk").exists();

    if (!isRooted) {

      final String xbinWhichSu = "/system/xbin/which su";
      final String binWhichSu = "/system/bin/which su";
      final String pathWhichSu = "which su";

      // Short-circuit evaluation stops at the first which that finds su, so at most three
      // processes are started.
      isRooted = canExecuteCommand(xbinWhichSu)
          || canExecuteCommand(binWhichSu)
          || canExecuteCommand(pathWhichSu);
    }
    return isRooted;
  }
}
