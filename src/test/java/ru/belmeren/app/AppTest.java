/*
 * Checks, under Robolectric, that the packaged manifest and resources match what the generated R
 * class and the app expect. The tests share one Application and its Resources, set up per test
 * instance. They cover the manifest's label, icon and theme, the resource name behind every R
 * field, the splash theme's attributes, the dev server settings and the loading of each raw,
 * drawable and mipmap resource.
 */
package ru.belmeren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * JUnit builds a new instance for each test, so these fields are read again for every test
   * method.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void manifestGivesTheApplicationItsNameIconAndTheme() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(res.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void everyFieldOfRNamesTheResourceOfItsTypeAndName() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        // Style names with dots appear in R with underscores, so the dots are restored:
        // Theme_App_SplashScreen becomes Theme.App.SplashScreen.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        // getResourceName gives package:type/entry, for example ru.belmeren.app:string/app_name
        // for R.string.app_name.
        assertEquals("ru.belmeren.app:" + type.getSimpleName() + "/" + name, res.getResourceName(field.getInt(null)));
      }
    }
  }

  @Test
  public void splashThemeOnAppThemeCarriesTheColoursAndLogo() {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    // The index of each attribute here is the index read back below; an unresolved attribute
    // yields the default 0 and fails its match.
    TypedArray a = theme.obtainStyledAttributes(new int[] {
      android.R.attr.colorPrimary, android.R.attr.colorPrimaryDark,
      android.R.attr.windowSplashScreenBackground, android.R.attr.windowSplashScreenAnimatedIcon});
    assertEquals(R.color.colorPrimary, a.getResourceId(0, 0));
    assertEquals(R.color.colorPrimaryDark, a.getResourceId(1, 0));
    assertEquals(R.color.splashscreen_background, a.getResourceId(2, 0));
    assertEquals(R.drawable.splashscreen_logo, a.getResourceId(3, 0));
  }

  @Test
  public void devServerIsOnThisMachineAtPort8081() {
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void eachRawOpensAndEachDrawableAndMipmapLoads() throws Exception {
    for (Field field : R.raw.class.getFields()) {
      try (InputStream in = res.openRawResource(field.getInt(null))) {
        // Each raw resource must open and hold no bytes: the first read must already return end of
        // stream.
        assertEquals(-1, in.read());
      }
    }
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getFields()) {
        // The field name is the failure message, so a null drawable names the resource that failed
        // to load.
        assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
      }
    }
    // The cast fails if the round launcher icon is not adaptive, and its background must be a
    // plain colour equal to iconBackground.
    AdaptiveIconDrawable icon = (AdaptiveIconDrawable) res.getDrawable(R.mipmap.ic_launcher_round, null);
    assertEquals(res.getColor(R.color.iconBackground, null), ((ColorDrawable) icon.getBackground()).getColor());
  }
}
