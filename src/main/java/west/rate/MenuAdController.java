/*
 * Shows a loaded ad as a menu action view and keeps refilling it. The constructor looks up an ad
 * source; if one exists, it inflates the ad layout and starts a load. The menu may be attached
 * before or after the first ad is shown, and whichever of the two happens second adds the item.
 * When a shown ad is closed, the item is hidden and a new load starts, and the next successful
 * show makes the item visible again. destroy releases the loader from the latest load.
 */
package west.rate;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.fw.basemodules.ad.loader.result.AdResult;
import com.fw.basemodules.ad.source.AdSource;
import com.fw.basemodules.ad.source.AdSourceProvider;
import com.fw.basemodules.adcheck.AdCheck;
import com.perfect.collage.art.effects.R;

public class MenuAdController {

    private MenuItem adMenuItem;
    private Menu menu;
    /**
     * Set once the menu item has been created with the ad view; after that, attachToMenu adds
     * nothing.
     */
    private boolean actionAdded;
    private AdSource adSource;
    private View adView;
    /**
     * Set after the first successful show into the container; attachToMenu adds the item only once
     * this is true.
     */
    private boolean adLoaded;
    private Context context;
    /**
     * Placement id passed to every AdCheck this controller creates.
     */
    private int adPlacementId = 109;
    private RelativeLayout adContainer;
    /**
     * While true, a loaded ad is shown in the container. It is cleared after the first successful
     * show and set again by retryLoad.
     */
    public boolean shouldRetry = true;
    /**
     * Each loadAd call replaces this loader with a new one.
     */
    AdCheck adLoader;

    public MenuAdController(Context context) {
        this.context = context;
        setup();
    }

    /**
     * Without an ad source the view is never inflated and no load starts, so adContainer stays
     * null.
     */
    public void setup() {
        if (loadAdSource(context)) {
            inflateAdView();
            loadAd();
        }
    }

    private boolean loadAdSource(Context context) {
        if (context != null) {
            adSource = AdSourceProvider.get(context);
            if (adSource == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void inflateAdView() {

        adView = View.inflate(context, R.layout.em, null);
        adContainer = (RelativeLayout) adView.findViewById(R.id.pq);
    }

    /**
     * Keeps the menu so that a later first show can add the item. Adds the item now only if an ad
     * was already shown and the source is still available.
     */
    public void attachToMenu(Menu menu) {
        this.menu = menu;
        if (!actionAdded) {
            if (adLoaded) {
                if (loadAdSource(context)) {
                    addMenuItem();
                }
            }
        }
    }

    /**
     * Creates the item once, with the ad view as an action view that always shows. It is visible
     * only if the ad source still exists, and later calls only make it visible again.
     */
    private void addMenuItem() {
        if (adMenuItem == null) {
            adMenuItem = menu.add(Menu.NONE, 1, 1, R.string.k2);
            if (adMenuItem != null) {
                adMenuItem.setVisible(loadAdSource(context));
                adMenuItem.setActionView(adView);
                adMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                actionAdded = true;
            }
        } else {
            adMenuItem.setVisible(true);
        }
    }


    /**
     * Allows the next loaded ad to be shown in the container again, as happens after a close.
     */
    public void retryLoad() {
        shouldRetry = true;
        loadAd();
    }

    // Preloads an ad; once it is loaded it is shown in the menu's action view.
    public void loadAd() {
        adLoader = new AdCheck(context, adPlacementId);
        adLoader.setTimeout(15 * 1000);
        adLoader.setListener(new AdCheck.Listener() {
            @Override
            public void onAdLoaded(AdResult ad) {
                if (shouldRetry) {
                    loadAdIntoContainer();
                }
            }

            @Override
            public void onAdClicked(AdResult ad) {

            }

            @Override
            public void onAdError(int errorCode, String message) {

            }

            @Override
            public void onAdClosed(AdResult ad) {

            }
        });

        adLoader.load();
    }


    /**
     * Shows the ad through a new AdCheck for the same placement. The listener hides the item and
     * starts a new load when the ad is closed.
     */
    private void loadAdIntoContainer() {
        boolean loadOk= new AdCheck(context, adPlacementId).show(adContainer, null, new AdResult.Listener() {
            @Override
            public void onAdClosed(AdResult ad) {
                if (adMenuItem != null) {
                    adMenuItem.setVisible(false);
                }
                retryLoad();
            }
        });

        // Until the item is added, a successful show marks the ad loaded and stops later load
        // callbacks from showing again. It adds the item if a menu is already attached, then
        // preloads the next ad.
        if (!actionAdded) {
            if (loadOk) {
                adLoaded = true;
                shouldRetry = false;
                if (menu != null) {
                    addMenuItem();
                }
                loadAd();

            }
        } else if (loadOk) {
            // An ad shown after a close makes the item that the close hid visible again.
            addMenuItem();
        }
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
