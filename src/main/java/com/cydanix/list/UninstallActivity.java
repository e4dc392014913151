/*
 * Lists the user-installed launcher apps, lets the user check some and then starts the system
 * uninstall screen for each checked one. onCreate asks the package manager for every launcher
 * activity, drops this app and system-flagged ones, and fills appList, which loadAdapter hands to
 * a fresh UninstallAdapter. The search box rebuilds the adapter over filteredList, which holds
 * copies of matching entries, and an empty box rebuilds it over appList again. The checkAll box
 * and the submit button act on whichever adapter the uninstallAdapter field holds at that moment,
 * so both follow the current view, full or filtered.
 */
package com.cydanix.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class UninstallActivity extends AppCompatActivity {

    /**
     * Replaced by every loadAdapter call; the listeners below read this field at click time, not
     * the adapter that existed when they were set.
     */
    UninstallAdapter uninstallAdapter;
    RecyclerView recyclerView;
    CheckBox checkAll;
    AdView mAdView;
    RelativeLayout searchLayout;
    EditText searchEdit;
    ImageView searchButton, searchCloseButton;
    AdRequest adRequest;
    /**
     * Set to the adapter's selected copies on each submit click; the Yes button reads it when
     * pressed.
     */
    ArrayList<AppModel> receiveList = new ArrayList<>();
    /**
     * Every non-system launcher entry found in onCreate other than this app; the search reads it
     * to build matches and never changes it.
     */
    ArrayList<AppModel> appList = new ArrayList<>();
    TextView submitButton;
    List<ResolveInfo> pkgAppsList;
    /**
     * Reused for each non-empty query: it is cleared before onSearch refills it, so the filtered
     * adapters all share this one list object.
     */
    ArrayList<AppModel> filteredList = new ArrayList<>();

    /**
     * Tests the FLAG_SYSTEM bit of the owning app's flags; a preinstalled app that has been
     * updated keeps this bit, so it is left out too.
     */
    private boolean isSystemPackage(ResolveInfo resolveInfo) {
        return ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Must run after setContentView, since findViewById looks in the inflated layout; setListener
     * uses the search views found here, so it must come after this.
     */
    public void initView() {
        mAdView = findViewById(R.id.adView);
        searchButton = findViewById(R.id.searchButton);
        searchLayout = findViewById(R.id.searchLayout);
        searchEdit = findViewById(R.id.searchEdit);
        searchCloseButton = findViewById(R.id.searchCloseButton);

    }

    @Override
    public void onBackPressed() {

        // This builds the field that makeCustomDialog loads into its AdView, so it must be set
        // before that call. onCreate's request is not kept.
        adRequest = new AdRequest.Builder().build();

        // With the search bar open, a back press only closes it. Clearing the text fires
        // onTextChanged with an empty box, which reloads the full appList; the next back press
        // takes the else branch to the dialog.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchEdit.setText("");
            searchLayout.setVisibility(View.GONE);
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();

        } else {
            makeCustomDialog();
        }

    }

    /**
     * Only shows or hides the search bar; closing it with this button keeps the typed text and the
     * filtered list, unlike a back press.
     */
    public void setListener() {

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new dialog on each call from custom_layout, which must contain rateLayout,
     * shareLayout, exitLayout and an AdView with id adView for the lookups below to find them.
     */
    public void makeCustomDialog() {
        View view = getLayoutInflater().inflate(R.layout.custom_layout, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        LinearLayout rateLayout = dialog.findViewById(R.id.rateLayout);
        LinearLayout shareLayout = dialog.findViewById(R.id.shareLayout);
        LinearLayout exitLayout = dialog.findViewById(R.id.exitLayout);
        AdView dialogAdView = dialog.findViewById(R.id.adView);
        dialogAdView.loadAd(adRequest);

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(goToMarket);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If building or starting the chooser throws, the catch shows a toast instead of
                // letting the click fail.
                try {
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.setType("text/plain");
                    shareintent.putExtra(Intent.EXTRA_SUBJECT, "market://details?id=" + getPackageName());
                    shareintent.putExtra(Intent.EXTRA_TEXT, "Get rid of unwanted application");
                    startActivity(Intent.createChooser(shareintent, "Share via"));
                } catch (Exception e) {
                    Toast.makeText(UninstallActivity.this, "No application found to complete this action", Toast.LENGTH_SHORT).show();
                }
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish so its window is removed while its
                // activity still exists; the exit option closes the whole activity, not only the
                // dialog.
                dialog.dismiss();
                finish();

            }
        });

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        setListener();
        // The banner gets its own request here, separate from the adRequest field used by the exit
        // dialog.
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A banner hidden with GONE takes no space and becomes visible only once an ad has
                // actually loaded.
                if (mAdView.getVisibility() == View.GONE) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
        // appList is refilled from scratch below, so a repeated onCreate does not stack entries.
        appList.clear();
        receiveList.clear();
        recyclerView = findViewById(R.id.appList);
        checkAll = findViewById(R.id.checkAll);
        submitButton = findViewById(R.id.submitButton);

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // queryIntentActivities returns one ResolveInfo per matching activity, so an app with two
        // launcher activities yields two rows.
        pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

        for (int i = 0; i < pkgAppsList.size(); i++) {
            // This app's own package is skipped first, then system-flagged apps; both are only
            // logged. Example: entries for this app, a system app and two user apps leave two
            // models in appList.
            if (pkgAppsList.get(i).activityInfo.packageName.equals(getPackageName())) {
                Log.i(">>installedApp", "onCreate: app itself");
            } else if (isSystemPackage(pkgAppsList.get(i))) {
                Log.i(">>installedApp", "onCreate: " + pkgAppsList.get(i).activityInfo.packageName);
            } else {
                AppModel m = new AppModel();
                m.setAppPackageName(pkgAppsList.get(i).activityInfo.packageName);
                m.setAppName(pkgAppsList.get(i).loadLabel(getPackageManager()).toString());
                m.setDrawable(pkgAppsList.get(i).loadIcon(getPackageManager()));
                appList.add(m);
            }
        }


        // The first adapter is built over appList itself, so checks made before any search are
        // stored on appList's entries.
        loadAdapter(appList);
        // The adapter starts with every row unchecked.
        uninstallAdapter.captureFlag(false);
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every row's model is marked checked when b is true and unchecked when it is false;
                // notifyDataSetChanged then shows it.
                if (b) {
                    uninstallAdapter.captureFlag(true);
                    uninstallAdapter.notifyDataSetChanged();
                } else {
                    uninstallAdapter.captureFlag(false);
                    uninstallAdapter.notifyDataSetChanged();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the checks from the adapter current at click time: while a filter is
                // shown, only checked filtered rows count.
                receiveList = uninstallAdapter.getSelectedApps();


                AlertDialog.Builder builder = new AlertDialog.Builder(UninstallActivity.this);
                // The count is the size of the returned list; with none checked the dialog still
                // shows 0 and Yes starts nothing.
                builder.setMessage("Need your attention !!\n" + "Are you sure you want to uninstall " + receiveList.size() + " app from your device");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Starts one ACTION_DELETE intent per selected package, each
                                // asking the system to show its uninstall confirmation; with three
                                // apps checked, three such requests are started in a row.
                                for (int i = 0; i < receiveList.size(); i++) {
                                    Intent intent = new Intent(Intent.ACTION_DELETE);
                                    intent.setData(Uri.parse("package:" + receiveList.get(i).getAppPackageName()));
                                    startActivity(intent);
                                }


                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // An empty box restores the full appList.
                if (searchEdit.getText().length() == 0) {
                    loadAdapter(appList);
                } else {
                    // Cleared first so each keystroke rebuilds the matches from appList instead of
                    // adding to the previous ones. Example: typing "Ma" and then "Map" leaves only
                    // the entries whose label contains "Map".
                    filteredList.clear();
                    onSearch(cs.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Each call creates a new adapter whose rows show their stored check state, whatever the
     * checkAll box currently shows.
     */
    public void loadAdapter(ArrayList<AppModel> list) {
        uninstallAdapter = new UninstallAdapter(UninstallActivity.this, list, submitButton);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(uninstallAdapter);
        uninstallAdapter.notifyDataSetChanged();
    }

    /**
     * The match is a case-sensitive substring test on the label (appName).
     * For example, "Map" matches "Maps" but not "maps".
     */
    public void onSearch(String text) {

        // Walks appList in order, so filtered rows keep the full list's order; a query that
        // matches nothing gives an empty list and an empty view.
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).getAppName().contains(text)) {
                // Filtered rows are new AppModel objects. Checks made while searching are set on
                // these copies, not on the entries in appList.
                AppModel filteredApp = new AppModel();
                filteredApp.setAppName(appList.get(i).getAppName());
                filteredApp.setAppPackageName(appList.get(i).getAppPackageName());
                filteredApp.setDrawable(appList.get(i).getDrawable());
                filteredList.add(filteredApp);
            }
        }
        loadAdapter(filteredList);
    }

}
