/*
 * Keeps a per-device bit mask of ad networks and formats to block, keyed by upper-cased device
 * code; the static block seeds two devices and has checks the current device against its mask.
 */
package com.ixtatro;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class Blacklist {

    public static final String DEV_HUAWEI_Y5 = "HWAMN-M";
    public static final String DEV_HUAWEI_Y5_LITE = "HWDRA-MG";

    public static final String DEV_VIVO_1820 = "1820";

    public static final String DEV_SMARTISAN_R1_PRO = "ODIN";

    public static Map<String, Integer> _deviceStates = new HashMap<>();

    static {
        //Build.DEVICE 大写
        add(DEV_HUAWEI_Y5_LITE, BitStates.Admob, BitStates.Banner);
        add(DEV_VIVO_1820, BitStates.Admob, BitStates.Banner);
    }

    /**
     * A device not in the map counts as mask 0, so has returns false for every bit.
     */
    public static int get(String key){
        if(_deviceStates.containsKey(key)){
            return _deviceStates.get(key);
        }
        else{
            return 0;
        }
    }

    /**
     * ORs each bit into the device's existing mask, so repeated calls accumulate: Admob and Banner
     * give (1<<11)|(1<<0) = 2049.
     */
    public static void add(String key, BitStates... bits){
        int n = get(key);
        for(BitStates b : bits){
            n = n | (1<<b.getBit());
        }
        _deviceStates.put(key, n);
    }

    public static void reset(String key){
        _deviceStates.put(key, 0);
    }

    public static boolean has(BitStates bit){
        //Build.DEVICE 大写
        int n = get(Build.DEVICE.toUpperCase());
        // Every defined bit is below 31, so a set bit gives a positive int and the > 0 test holds.
        return ( (1<<bit.getBit()) & n ) > 0;
    }

    public enum BitStates{
        Banner(0),
        InterstitialAd(1),
        RewardedAd(2),
        IxtaTro(10),
        Admob(11),
        Audience(12),
        UnityAds(13)
        ;
        private int bit;
        BitStates(int i){
            bit = i;
        }

        public int getBit(){
            return bit;
        }
    }
}
