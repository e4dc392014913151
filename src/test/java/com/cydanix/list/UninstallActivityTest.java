/*
 * Every test starts from setUp, which installs three user apps and one system app and then
 * launches the activity. The tests drive the screen through click and key helpers and read results
 * back from the laid-out rows, the shadow dialogs and toasts, and the intents the activity
 * started. Helpers that post work idle the main looper before returning. Some tests also read
 * package-private state: appList, uninstallAdapter with its interstitial, and the Prefes toggle
 * count, which survives a second launch. The rows are read only while laid out, so the screen
 * height set in @Config must fit all three.
 */
package com.cydanix.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each use of the app, from its start on a phone with four apps of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class UninstallActivityTest {

    private UninstallActivity activity;

    @Before
    public void setUp() {
        Phone.install("com.example.maps", "Maps", false);
        Phone.install("com.android.settings", "Settings", true);
        Phone.install("com.example.mail", "Mail", false);
        // The lower-case label lets the search test show that matching is case-sensitive: M
        // matches Maps and Mail but not music.
        Phone.install("com.example.music", "music", false);
        activity = Phone.launch();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.appList);
    }

    /**
     * This reads the appPackageName view, which the tests expect to hold the label (Maps), while
     * the appName view holds the package name. Labels come back in on-screen order.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            labels.add(((TextView) list().getChildAt(i).findViewById(R.id.appPackageName)).getText().toString());
        }
        return labels;
    }

    private CheckBox rowCheckbox(int row) {
        return list().getChildAt(row).findViewById(R.id.checkbox);
    }

    /**
     * Clicks the search button each time, then sets the text. Idling lets any work posted by the
     * text change run before the rows are read.
     */
    private void search(String text) {
        activity.findViewById(R.id.searchButton).performClick();
        ((EditText) activity.findViewById(R.id.searchEdit)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a full press, DOWN then UP, so that back handling tied to either event runs.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private AlertDialog submit() {
        activity.findViewById(R.id.submitButton).performClick();
        // Returns the most recent dialog Robolectric recorded, which is reset between tests. If
        // the click opened no dialog, this would be an earlier one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The activities started since the last call, oldest first. */
    private List<String> startedData() {
        // Idles first, so that any starts posted by a click are recorded before the queue is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> data = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity pops the newest start first, so inserting at index 0 restores
        // start order. For example, starts A then B pop as B then A and build the list [A, B].
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            data.add(0, intent.getAction() + " " + intent.getDataString());
        }
        return data;
    }

    @Test
    public void listsOtherAppsButNotSystemAppsOrItself() {
        // Settings is left out because of its FLAG_SYSTEM. The rest keep their install order:
        // Maps, Mail, music.
        assertEquals(Arrays.asList("Maps", "Mail", "music"), labels());
        View row = list().getChildAt(0);
        assertEquals("com.example.maps", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertFalse(rowCheckbox(0).isChecked());
        assertTrue(((de.hdodenhof.circleimageview.CircleImageView) row.findViewById(R.id.appImage)).getDrawable() != null);
    }

    @Test
    public void bannerShowsOnceLoaded() {
        // The banner is visible here because launch idled the looper, which let the stub AdView
        // deliver onAdLoaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void searchKeepsCaseSensitiveMatchesAndEmptyBoxBringsAllBack() {
        search("M");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(Arrays.asList("Maps", "Mail"), labels());
        search("");
        assertEquals(Arrays.asList("Maps", "Mail", "music"), labels());
        activity.findViewById(R.id.searchCloseButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.searchLayout).getVisibility());
    }

    @Test
    public void backClosesSearchFirstThenOpensExitDialog() {
        search("Ma");
        pressBack();
        // Idles so that the refiltering caused by clearing the box has run before the rows are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.searchEdit)).getText().toString());
        assertEquals(Arrays.asList("Maps", "Mail", "music"), labels());
        assertEquals(View.GONE, activity.findViewById(R.id.searchLayout).getVisibility());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Null shows that the first press opened no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        pressBack();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitDialogRatesSharesAndExits() {
        pressBack();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateLayout).performClick();
        // Rate starts one VIEW intent for the app's own market page, com.cydanix.list.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " market://details?id=com.cydanix.list"), startedData());
        dialog.findViewById(R.id.shareLayout).performClick();
        // Share is wrapped in a chooser, so the actual send intent sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Get rid of unwanted application", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.cydanix.list", share.getStringExtra(Intent.EXTRA_SUBJECT));
        dialog.findViewById(R.id.exitLayout).performClick();
        assertFalse(dialog.isShowing());
        // Exit both dismisses the dialog and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkAllTicksAndClearsEveryRow() {
        CheckBox checkAll = activity.findViewById(R.id.checkAll);
        // The first click ticks every row and the second clears them. Both the row views and the
        // models in appList must follow, for all three rows.
        for (boolean ticked : new boolean[] {true, false}) {
            checkAll.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < 3; row++) {
                assertEquals(ticked, rowCheckbox(row).isChecked());
                // isCheck is read straight off the models, so ticks must reach the data, not just
                // the checkboxes.
                assertEquals(ticked, activity.appList.get(row).isCheck);
            }
        }
    }

    @Test
    public void rowTicksSelectAndEveryThirdToggleShowsTheInterstitial() {
        rowCheckbox(0).performClick();
        rowCheckbox(1).performClick();
        assertEquals(2, activity.uninstallAdapter.getSelectedApps().size());
        // Each toggle, tick or untick, adds one to the saved count. The interstitial is already
        // loaded because launch idled the looper.
        assertEquals(2, Prefes.getAdCount(activity));
        assertTrue(activity.uninstallAdapter.mInterstitialAd.isLoaded());
        // The third toggle, here an untick, shows the interstitial. The stub's show() clears
        // loaded, and the count goes back to 0.
        rowCheckbox(1).performClick();
        assertEquals("com.example.maps", activity.uninstallAdapter.getSelectedApps().get(0).getAppPackageName());
        assertEquals(1, activity.uninstallAdapter.getSelectedApps().size());
        assertFalse(activity.uninstallAdapter.mInterstitialAd.isLoaded());
        assertEquals(0, Prefes.getAdCount(activity));

        // Not loaded on the next third toggle: it is loaded again instead.
        for (int i = 0; i < 3; i++) {
            rowCheckbox(2).performClick();
        }
        // The three toggles take the count to 1, then 2, then 0. The third finds no ad loaded and
        // starts a load, which the stub completes only when the looper idles here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.uninstallAdapter.mInterstitialAd.isLoaded());
        assertEquals(0, Prefes.getAdCount(activity));
    }

    @Test
    public void toggleCountCarriesOverRestart() {
        rowCheckbox(0).performClick();
        rowCheckbox(1).performClick();
        // The new launch reads the saved count of 2, so the next toggle is the third.
        activity = Phone.launch();
        rowCheckbox(2).performClick();
        // That third toggle shows the ad loaded by the new launch, which clears loaded and zeroes
        // the count.
        assertFalse(activity.uninstallAdapter.mInterstitialAd.isLoaded());
        assertEquals(0, Prefes.getAdCount(activity));
    }

    @Test
    public void submitAsksThenYesDeletesEachTickedAppAndNoNothing() {
        // Rows 0 and 2 are Maps and music, so the dialog counts 2 apps and Yes deletes those
        // packages in row order.
        rowCheckbox(0).performClick();
        rowCheckbox(2).performClick();
        AlertDialog dialog = submit();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Need your attention !!\nAre you sure you want to uninstall 2 app"));
        // No starts nothing. Submit then opens the dialog again, and Yes starts one ACTION_DELETE
        // per ticked app.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(startedData().isEmpty());
        submit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(Intent.ACTION_DELETE + " package:com.example.maps",
                Intent.ACTION_DELETE + " package:com.example.music"), startedData());
    }

    @Test
    public void ticksWhileSearchingCountForTheFilteredRowsAndEarlierTicksStay() {
        // Ticks music before searching. With the query Ma, the shown rows are Maps and Mail, so
        // row 1 is Mail.
        rowCheckbox(2).performClick();
        search("Ma");
        rowCheckbox(1).performClick();
        // Only Mail is deleted even though music is still ticked, so submit counts ticks among the
        // shown rows only.
        submit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(Intent.ACTION_DELETE + " package:com.example.mail"), startedData());
        // Clearing the search shows music still ticked. The second submit deletes music alone, so
        // Mail is no longer counted after its own submit.
        search("");
        assertTrue(rowCheckbox(2).isChecked());
        submit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(Intent.ACTION_DELETE + " package:com.example.music"), startedData());
    }
}
