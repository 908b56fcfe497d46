/*
 * Turns a channel and module pair into a new object. TSdkCore confirms and returns the matching
 * ChannelComponent, then its value is loaded as a class name and built through a no-argument
 * constructor by reflection. A missing entry and each caught reflection exception all end at the
 * same log line and a null return, so callers have to check for null.
 */
package com.talriria.sdk.oversea.core.channel;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ComponentFactory {
    public static Object createComponent(String channel, String module) {
        if (TSdkCore.getInstance().hasChannel(channel, module)) {
            ChannelComponent component = TSdkCore.getInstance().getChannel(channel, module);
            if (null != component) {
                String className = component.getValue();
                try {
                    Class<?> clz = Class.forName(className);
                    Constructor<?> constructor = clz.getDeclaredConstructor();
                    // setAccessible lets a private no-argument constructor be called as well.
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached both when no component is configured and when a caught exception fell out of the
        // try block.
        LogUtils.e("hkarkgame", String.format("Not supported component type, module: %s, channel: %s", module, channel));
        return null;
    }
}
