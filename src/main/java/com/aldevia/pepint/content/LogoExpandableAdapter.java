/*
 * Feeds an expandable list whose group rows are buttons and whose child rows are text items, each
 * shown with a small logo picked by keyword. Both row kinds pass their label to findLogoKey, which
 * scans the keyword map built by LogoMapProvider and falls back to the etrsp entry. The row
 * matching the current label or cached path from AppConstants is drawn bold italic, and its logo
 * may be replaced by one of four state images chosen by a two-character code. activeGroup carries
 * the position of the last group given a logo into the next updateGroupLogo call, so results
 * depend on the order in which the list asks for group views.
 */
package com.aldevia.pepint.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.Settings;
import com.aldevia.zgvrtici.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LogoExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Maps each group label to its child labels; a group with no entry here reports zero children.
     */
    private HashMap<String, List<String>> childrenByGroup;
    /**
     * Shared by every instance and overwritten on each getGroupView call, so it only ever holds
     * the button of the group row built most recently.
     */
    @SuppressLint("StaticFieldLeak")
    private static Button lastGroupButton;
    /**
     * Static, so all adapters share one map, and each constructor call replaces it with a fresh
     * map from LogoMapProvider.
     */
    private static HashMap<String, Integer> logoByKeyword = new HashMap<>();
    /**
     * Starts at 0 and is set after updateGroupLogo runs, so that method sees the position of the
     * previous group given a logo.
     */
    private int activeGroup;

    LogoExpandableAdapter(Context context, List<String> _groups, HashMap<String, List<String>> childrenByGroup ){
        this.context = context;
        this.groups = _groups;
        this.childrenByGroup = childrenByGroup;
        logoByKeyword = LogoMapProvider.buildLogoMap();
    }

    // falls back to the default logo key when no keyword matches
    private String findLogoKey(String childString){
        // The label is lower-cased but the keys are not, so the keys must already be lowercase to
        // match. HashMap iteration order is unspecified, so when two keys both occur in a label,
        // e.g. "tourist" and "zagreb@tourist01", either may win.
        String logoKey = "";
        for(String keyAt : logoByKeyword.keySet()){
            if (childString.toLowerCase().contains(keyAt)) {
                logoKey = keyAt;
                break;
            }
        }
        if (logoKey.equals("")) {
            logoKey = "etrsp";
        }
        return logoKey;
    }

    private void applyLogoState(View convertView){
        ImageView logoItemImageView = convertView.findViewById(R.id.item_logo);
        // Default for any child code outside the four cases below.
        logoItemImageView.setImageResource(R.drawable.e00x30);
        // The code is read from AppConstants on every call, so a row redrawn after the code
        // changes picks up the new image.
        switch (AppConstants.getChildCode()){
            case "00":
                logoItemImageView.setImageResource(R.drawable.e00x30);
                break;
            case "01":
                logoItemImageView.setImageResource(R.drawable.e01x30);
                break;
            case "10":
                logoItemImageView.setImageResource(R.drawable.e10x30);
                break;
            case "11":
                logoItemImageView.setImageResource(R.drawable.e11x30);
                break;
        }
    }

    private void updateGroupLogo(ImageView logoImageView, String groupName) {
        // Only the group whose label equals the cached path gets a state image; other groups keep
        // the keyword logo the caller already set.
        if(!groupName.equals(AppConstants.getCachedPath())){
            return;
        }
        // While loading, any code other than "01", "10" or "11" shows e00x30, unless activeGroup
        // is 0, in which case the keyword logo stays.
        if(AppConstants.isLoading()){
            if (activeGroup != 0) logoImageView.setImageResource(R.drawable.e00x30);
            switch (AppConstants.getGroupCode()){
                case "00":
                    if (activeGroup != 0) logoImageView.setImageResource(R.drawable.e00x30);
                    break;
                case "01":
                    logoImageView.setImageResource(R.drawable.e01x30);
                    break;
                case "10":
                    logoImageView.setImageResource(R.drawable.e10x30);
                    break;
                case "11":
                    logoImageView.setImageResource(R.drawable.e11x30);
                    break;
            }
        } else {
            AppConstants.setLoading(false);
        }
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws NullPointerException if the group has no entry in childrenByGroup;
        // getChildrenCount reports 0 for such a group.
        return Objects.requireNonNull(childrenByGroup.get(groups.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childString = (String) getChild(groupPosition, childPosition);
        String logoKey = findLogoKey(childString);

        LayoutInflater layoutInflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and the passed convertView is ignored, so each row
        // starts from the layout's default state.
        convertView = layoutInflater.inflate(R.layout.item_logo_txt, parent, false);
        TextView item_txt = convertView.findViewById(R.id.item_txt);
        item_txt.setText(childString);
        item_txt.setTextColor(Color.parseColor(context.getString(R.string.boja1s)));
        
        // The current child is given a state image here, but the keyword logo set below overwrites
        // it, which is why applyLogoState runs a second time after that.
        if (childString.equals(AppConstants.getCurrentLabel())) {
            applyLogoState(convertView);
            item_txt.setTypeface(null, Typeface.BOLD_ITALIC);
        }

        ImageView logoItemImageView = convertView.findViewById(R.id.item_logo);
        if (!logoKey.equals("") && logoItemImageView != null) {
            logoItemImageView.setImageResource(logoByKeyword.get(logoKey));
            if (childString.equals(AppConstants.getCurrentLabel())) {
                applyLogoState(convertView);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try{
            // This first lookup only probes: an out-of-range position or a group missing from the
            // map throws, and any exception yields 0 children.
            Objects.requireNonNull(childrenByGroup.get(groups.get(groupPosition))).size();
        }catch(Exception e){
            return 0;
        }
        return Objects.requireNonNull(childrenByGroup.get(groups.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupString;
        // An out-of-range position falls back to the first group's label; on an empty list this
        // second lookup throws as well.
        try{
            groupString = (String) getGroup(groupPosition);
        }catch(Exception e){
            groupString = (String) getGroup(0);
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.group_logo_button,parent,false);

        lastGroupButton = convertView.findViewById(R.id.group_btn);
        lastGroupButton.setText(groupString);
        lastGroupButton.setAllCaps(false);

        // A focusable, clickable button inside a list row would take the touch, so both are turned
        // off to let taps reach the row and expand or collapse the group.
        lastGroupButton.setFocusable(false);
        lastGroupButton.setClickable(false);

        ImageView logoGroupImageView = convertView.findViewById(R.id.group_logo);

        String logoKey = findLogoKey(groupString);
        if (!logoKey.equals("")) {
            logoGroupImageView.setImageResource(logoByKeyword.get(logoKey));
            // updateGroupLogo runs before activeGroup is reassigned, so it sees the previously
            // built group's position.
            updateGroupLogo(logoGroupImageView, groupString);
            activeGroup = groupPosition;
        }

        // A label equal to both the cached path and the user name ends with the color4 text color,
        // because that check runs second, but keeps bold italic.
        if(lastGroupButton!=null){
            if(groupString.equals(AppConstants.getCachedPath())){ //tab promjeni boju labela
                lastGroupButton.setTextColor(Color.parseColor(context.getString(R.string.boja1s)));
                lastGroupButton.setTypeface(null, Typeface.BOLD_ITALIC);
            }
            if(groupString.equals(Settings.getUserName())){  //tab promjeni boju username
                lastGroupButton.setTextColor(Color.parseColor(context.getString(R.string.color4)));
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
