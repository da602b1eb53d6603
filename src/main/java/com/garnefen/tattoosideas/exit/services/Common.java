package com.garnefen.tattoosideas.exit.services;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app lists of the exit screen. Bhadhava fills allAppsArrayList from AppMaster at start.
 */
public class Common {

    /**
     * These static lists are shared across the process and start empty. The home screen checks all
     * four sizes before opening the exit screen, and SettingActivity reads only allAppsArrayList.
     */
    public static ArrayList<HashMap<String, String>> allAppsArrayList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> withBannersArrayList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> commonAllAppsArrayList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> withoutBannersArrayList = new ArrayList<HashMap<String, String>>();
}
