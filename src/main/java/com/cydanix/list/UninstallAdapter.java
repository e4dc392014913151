/*
 * Backs the app list with one row per AppModel, showing its package name, label, icon and a
 * checkbox tied to the entry's isCheck field. The check state lives in the models, not the views:
 * captureFlag and the row listeners write isCheck, onBindViewHolder reads it back through
 * getItemViewType, and getSelectedApps collects copies of the checked entries. Each checkbox
 * toggle also bumps a counter kept in Prefes; when it reaches three the listener calls fireAd and
 * resets it to zero.
 */
package com.cydanix.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UninstallAdapter extends RecyclerView.Adapter<UninstallAdapter.MyViewHolder> {

    /**
     * The list passed in is stored as is, so isCheck writes land on the caller's objects, such as
     * the activity's appList.
     */
    ArrayList<AppModel> appList;
    ArrayList<AppModel> returnedList;
    TextView submitButton;
    Context context;
    /**
     * View type codes: getItemViewType maps isCheck to these two values, and onBindViewHolder
     * compares against CHECKED.
     */
    int CHECKED = 1;
    int NOT_CHECKED = 0;
    /**
     * Replaced each time onCreateViewHolder runs, so fireAd acts on the most recently created
     * interstitial.
     */
    InterstitialAd mInterstitialAd;

    public UninstallAdapter(Context context, ArrayList<AppModel> appList, TextView submitButton) {
        this.context = context;
        this.appList = appList;
        this.submitButton = submitButton;
    }

    /**
     * This writes b into every row's stored check state, which onBindViewHolder shows when the row
     * is bound.
     */
    public void captureFlag(boolean b) {
        for (AppModel app : appList) {
            app.isCheck = b;
        }
    }

    /**
     * Using the check state as the view type means RecyclerView treats checked and unchecked rows
     * as different types, so a row whose check changes is bound to a holder of the other type.
     */
    @Override
    public int getItemViewType(int position) {
        return appList.get(position).isCheck ? CHECKED : NOT_CHECKED;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_app, viewGroup, false);
        // Every new holder starts a fresh interstitial load, so an ad request is made per row
        // holder created, not once per adapter.
        loadInterstitialAd();
        return new MyViewHolder(view);
    }

    public void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.inter));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void fireAd() {

        // If no ad has loaded yet, nothing is shown and a new load is started; the caller resets
        // the counter either way, so that count of three is used up.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {

        // The top line (the appName view) shows the package name, the line below the label.
        myViewHolder.appName.setText(appList.get(i).getAppPackageName());
        myViewHolder.appPackageName.setText(appList.get(i).getAppName());
        myViewHolder.appImage.setImageDrawable(appList.get(i).getDrawable());

        // The box is set from the stored state before the new listener is attached below, so
        // setting it here does not reach that listener.
        if (getItemViewType(i) == CHECKED) {
            myViewHolder.checkbox.setChecked(true);
        } else {
            myViewHolder.checkbox.setChecked(false);
        }
        // Every third checkbox toggle shows an interstitial ad
        myViewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                // The position i was captured at bind time, so the listener writes to whatever
                // entry sits at index i of appList.
                final AppModel app = appList.get(i);
                // The counter is kept in SharedPreferences, so it carries over between adapters
                // and app launches. Example: two toggles, a restart, then one more toggle reaches
                // 3, calls fireAd and saves 0.
                Prefes.saveAdCount(Prefes.getAdCount(context) + 1, context);
                if (isChecked) {

                    if (Prefes.getAdCount(context) == 3) {
                        fireAd();
                        Prefes.saveAdCount(0, context);

                    }

                    app.isCheck = true;
                    // set puts back the same object it read, so the list itself is unchanged; the
                    // isCheck write above is what records the state.
                    appList.set(i, app);
                } else {

                    if (Prefes.getAdCount(context) == 3) {
                        fireAd();
                        Prefes.saveAdCount(0, context);

                    }
                    app.isCheck = false;
                    appList.set(i, app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Rebuilds the result on each call from the checked entries in list order, copying only
     * package name, label and icon into new models; it is empty when nothing is checked. Example:
     * five rows with rows 1 and 3 checked give two copies.
     */
    public ArrayList<AppModel> getSelectedApps() {

        returnedList = new ArrayList<>();
        for (int index = 0; index < appList.size(); index++) {
            AppModel app = appList.get(index);
            if (app.isCheck) {
                AppModel selectedApp = new AppModel();
                selectedApp.setAppPackageName(appList.get(index).getAppPackageName());
                selectedApp.setAppName(appList.get(index).getAppName());
                selectedApp.setDrawable(appList.get(index).getDrawable());
                returnedList.add(selectedApp);
            }

        }
        return returnedList;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView appPackageName, appName;
        CircleImageView appImage;
        CheckBox checkbox;
        AdView adView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Marks the holder non-recyclable, so RecyclerView does not reuse it for another
            // position.
            setIsRecyclable(false);
            appName = itemView.findViewById(R.id.appName);
            appPackageName = itemView.findViewById(R.id.appPackageName);
            appImage = itemView.findViewById(R.id.appImage);
            checkbox = itemView.findViewById(R.id.checkbox);
            adView = itemView.findViewById(R.id.adView);

        }
    }
}
