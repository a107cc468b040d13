package com.renveZa.profiles;

import java.util.HashMap;

/**
 * Device settings by model name (AppConfig.deviceConfigs).
 */
@SuppressWarnings("rawtypes")
public final class DeviceModelMap extends HashMap
{
}
