package com.uzmap.pkg.uzmodules.uzsideMenu;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Shared by the views of the open menu: the open call's context and the screen width in px.
 */
public class Constans {
    public static UZModuleContext moduleContext;
    public static int windowWidth;
}
