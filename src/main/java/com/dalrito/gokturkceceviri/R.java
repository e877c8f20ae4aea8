package com.dalrito.gokturkceceviri;

/**
 * Wrapper class for compile-time constants.
 */
public final class R {

  private R() {}

  public static final class color {

    private color() {}

    /**
     * Resource for {@code R.color.black}
     */
    public static final int black = 0x7f050021;

    /**
     * Resource for {@code R.color.ic_launcher_background}
     */
    public static final int ic_launcher_background = 0x7f05005f;

    /**
     * Resource for {@code R.color.purple_200}
     */
    public static final int purple_200 = 0x7f05023c;

    /**
     * Resource for {@code R.color.purple_500}
     */
    public static final int purple_500 = 0x7f05023d;

    /**
     * Resource for {@code R.color.purple_700}
     */
    public static final int purple_700 = 0x7f05023e;

    /**
     * Resource for {@code R.color.teal_200}
     */
    public static final int teal_200 = 0x7f05024c;

    /**
     * Resource for {@code R.color.teal_700}
     */
    public static final int teal_700 = 0x7f05024d;

    /**
     * Resource for {@code R.color.white}
     */
    public static final int white = 0x7f050253;
  }

  public static final class id {

    private id() {}

    /**
     * Resource for {@code R.id.webview}
     */
    public static final int webview = 0x7f0801d3;
  }

  public static final class layout {

    private layout() {}

    /**
     * Resource for {@code R.layout.activity_main}
     */
    public static final int activity_main = 0x7f0b001c;
  }

  public static final class mipmap {

    private mipmap() {}

    /**
     * Resource for {@code R.mipmap.ic_launcher}
     */
    public static final int ic_launcher = 0x7f0d0000;

    /**
     * Resource for {@code R.mipmap.ic_launcher_foreground}
     */
    public static final int ic_launcher_foreground = 0x7f0d0001;

    /**
     * Resource for {@code R.mipmap.ic_launcher_round}
     */
    public static final int ic_launcher_round = 0x7f0d0002;
  }

  public static final class string {

    private string() {}

    /**
     * Resource for {@code R.string.app_name}
     */
    public static final int app_name = 0x7f0f001c;
  }

  public static final class style {

    private style() {}

    /**
     * Resource for {@code R.style.Theme_GokturkceCeviri}
     */
    public static final int Theme_GokturkceCeviri = 0x7f1001f4;
  }

  public static final class xml {

    private xml() {}

    /**
     * Resource for {@code R.xml.backup_rules}
     */
    public static final int backup_rules = 0x7f120000;

    /**
     * Resource for {@code R.xml.data_extraction_rules}
     */
    public static final int data_extraction_rules = 0x7f120001;
  }
}
