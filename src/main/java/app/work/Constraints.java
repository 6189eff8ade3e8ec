/*
 * Holds the conditions a piece of work needs before it runs: a network type, battery, charging,
 * idle and storage flags, and content URI triggers with two delays. Instances come either from
 * Builder.build or from the public setters. build copies the builder's fields but drops charging
 * below API 23, and drops the triggers and delays below API 24, leaving those fields at their
 * defaults. equals and hashCode cover every field, so two objects with the same settings compare
 * equal and hash alike.
 */
package app.work;

import android.os.Build;

import androidx.work.NetworkType;

public final class Constraints {
  /**
   * DEFAULT is built when the class initializes, from an untouched Builder, so it carries every
   * default after the API-level checks.
   */
  public static final Constraints DEFAULT = new Constraints.Builder().build();
  private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;
  /**
   * Both delays start at -1 and change only through their setters or through a builder on API 24
   * and above.
   */
  private long triggerContentUpdateDelay = -1L;
  private long triggerMaxContentDelay = -1L;
  private ContentUriTriggers contentUriTriggers = new ContentUriTriggers();
  private boolean requiresBatteryNotLow;
  private boolean requiresCharging;
  private boolean requiresDeviceIdle;
  private boolean requiresStorageNotLow;

  public Constraints() {
  }

  public ContentUriTriggers getContentUriTriggers() {
     return this.contentUriTriggers;
  }

  public NetworkType getRequiredNetworkType() {
    return this.requiredNetworkType;
  }

  public long getTriggerContentUpdateDelay() {
     return this.triggerContentUpdateDelay;
  }

  public long getTriggerMaxContentDelay() {
     return this.triggerMaxContentDelay;
  }

  /**
   * Returns true when the trigger collection holds at least one entry, so the empty default
   * collection gives false.
   */
  public boolean hasContentUriTriggers() {
    return this.contentUriTriggers.size() > 0;
  }

  @Override
  public boolean equals(Object other) {
    if(this == other) {
      return true;
    } else if(other != null && Constraints.class == other.getClass()) {
      Constraints constraints = (Constraints)other;
      // The flags, delays and network type are compared first, and the trigger collection's own
      // equals decides only when all of those match.
      if(this.requiresBatteryNotLow != constraints.requiresBatteryNotLow) {
        return false;
      } else if(this.requiresCharging != constraints.requiresCharging) {
        return false;
      } else if(this.requiresDeviceIdle != constraints.requiresDeviceIdle) {
        return false;
      } else if(this.requiresStorageNotLow != constraints.requiresStorageNotLow) {
        return false;
      } else if(this.triggerContentUpdateDelay != constraints.triggerContentUpdateDelay) {
        return false;
      } else if(this.triggerMaxContentDelay != constraints.triggerMaxContentDelay) {
        return false;
      } else if(this.requiredNetworkType != constraints.requiredNetworkType) {
        return false;
      } else {
         return this.contentUriTriggers.equals(constraints.contentUriTriggers);
      }
    } else {
      return false;
    }
  }

  public boolean requiresDeviceIdle() {
    return this.requiresDeviceIdle;
  }

  public boolean requiresBatteryNotLow() {
    return this.requiresBatteryNotLow;
  }

  public boolean requiresCharging() {
    return this.requiresCharging;
  }

  @Override
  public int hashCode() {
    int networkTypeHash = this.requiredNetworkType.hashCode();
    int batteryNotLowHash = this.requiresBatteryNotLow?1:0;
    int chargingHash = this.requiresCharging?1:0;
    int deviceIdleHash = this.requiresDeviceIdle?1:0;
    int storageNotLowHash = this.requiresStorageNotLow?1:0;
    long updateDelay = this.triggerContentUpdateDelay;
    long maxDelay = this.triggerMaxContentDelay;
    // Uses the usual multiply-by-31 combination in the same field order as equals. Each long delay
    // is folded by xoring its high and low halves, so the default -1 (all bits set) becomes
    // 0xFFFFFFFF00000000, which casts to int 0.
    return ((((((networkTypeHash * 31 + batteryNotLowHash) * 31 + chargingHash) * 31 + deviceIdleHash) * 31 + storageNotLowHash) * 31 + (int)(updateDelay ^ updateDelay >>> 32)) * 31 + (int)(maxDelay ^ maxDelay >>> 32)) * 31 + this.contentUriTriggers.hashCode();
  }

  public boolean requiresStorageNotLow() {
    return this.requiresStorageNotLow;
  }

  public void setContentUriTriggers(ContentUriTriggers triggers) {
     this.contentUriTriggers = triggers;
  }

  public void setRequiredNetworkType(NetworkType networkType) {
    this.requiredNetworkType = networkType;
  }

  public void setRequiresDeviceIdle(boolean value) {
    this.requiresDeviceIdle = value;
  }

  public void setRequiresBatteryNotLow(boolean value) {
    this.requiresBatteryNotLow = value;
  }

  public void setRequiresCharging(boolean value) {
    this.requiresCharging = value;
  }

  public void setRequiresStorageNotLow(boolean value) {
    this.requiresStorageNotLow = value;
  }

  public void setTriggerContentUpdateDelay(long delay) {
     this.triggerContentUpdateDelay = delay;
  }

  public void setTriggerMaxContentDelay(long delay) {
     this.triggerMaxContentDelay = delay;
  }

  Constraints(Constraints.Builder builder) {
    this.requiresBatteryNotLow = builder.requiresBatteryNotLow;
    // Charging is kept only on API 23 and above; on older devices it is false whatever the builder
    // holds.
    this.requiresCharging = Build.VERSION.SDK_INT >= 23 && builder.requiresCharging;
    this.requiredNetworkType = builder.requiredNetworkType;
    this.requiresDeviceIdle = builder.requiresDeviceIdle;
    this.requiresStorageNotLow = builder.requiresStorageNotLow;
    // Below API 24 the triggers and both delays keep their field initializers: an empty
    // ContentUriTriggers and -1.
    if(Build.VERSION.SDK_INT >= 24) {
       this.contentUriTriggers = builder.contentUriTriggers;
       this.triggerContentUpdateDelay = builder.triggerContentUpdateDelay;
       this.triggerMaxContentDelay = builder.triggerMaxContentDelay;
    }

  }

  public Constraints(Constraints other) {
    this.requiresBatteryNotLow = other.requiresBatteryNotLow;
    this.requiresCharging = other.requiresCharging;
    this.requiredNetworkType = other.requiredNetworkType;
    this.requiresDeviceIdle = other.requiresDeviceIdle;
    this.requiresStorageNotLow = other.requiresStorageNotLow;
     // Shares the other instance's ContentUriTriggers object instead of building a new collection.
     this.contentUriTriggers = other.contentUriTriggers;
  }

  /**
   * The builder fields start at the same defaults as Constraints, and only the network type has a
   * setter here. build applies the API-level filtering through the package-private constructor.
   */
  public static final class Builder {
    boolean requiresBatteryNotLow = false;
    boolean requiresCharging = false;
    NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;
    boolean requiresDeviceIdle = false;
    boolean requiresStorageNotLow = false;
    long triggerContentUpdateDelay = -1L;
    long triggerMaxContentDelay = -1L;
    ContentUriTriggers contentUriTriggers = new ContentUriTriggers();

    public Builder() {
    }

    public Constraints build() {
      return new Constraints(this);
    }

    public Constraints.Builder setRequiredNetworkType(NetworkType networkType) {
      this.requiredNetworkType = networkType;
      // Returns this builder so that calls can be chained before build.
      return this;
    }
  }
}
