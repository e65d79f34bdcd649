/*
 * Runs a menu screen of four category tiles (party, wedding, birthday, business) plus icons for
 * account information, settings and a received-info list. Tapping a tile disables all four tiles,
 * highlights the tapped one, swaps its static icon for an animated image and starts that
 * animation. After a one-second delay it re-enables the tiles, restores the icon and opens
 * MyTempleActivity with a "templeName" extra for that category. The information and settings icons
 * open their screens only when SuperApplication.isLogin is set, otherwise the login screen.
 * Pressing Back asks for confirmation before closing.
 */
package com.media.superinvitation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.media.base.SuperApplication;

public class WhatNews2 extends BaseActivity implements View.OnClickListener {

    public LinearLayout partyLayout, weddingLayout, birthdayLayout, businessLayout;
    /**
     * Each tile has an animated image (…Img) and a static icon (…Icon) in the same slot, and a tap
     * shows the image instead of the icon until the delayed step swaps them back.
     */
    private ImageView pratyImg, weddingImg, birthdayImg, businessImg;
    private ImageView pratyIcon, weddingIcon, birthdayIcon, businessIcon;
    private ImageView information, setting, home, main_back;

    /**
     * Paired by number with pratyImg, weddingImg, birthdayImg and businessImg; init fills them,
     * and onClick starts the tapped tile's animation and stops the other three.
     */
    private AnimationDrawable animation1, animation2, animation3, animation4;
    Handler handler;
    private Boolean isBoolean = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatnew);
        SuperApplication.getInstance().addActivity(this);

        init();
    }

    /**
     * Must run after setContentView, because every lookup here reads from the whatnew layout.
     */
    private void init() {
        main_back = (ImageView) findViewById(R.id.receive_info_icon);

        partyLayout = (LinearLayout) findViewById(R.id.party_layout);
        weddingLayout = (LinearLayout) findViewById(R.id.wedding_layout);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        businessLayout = (LinearLayout) findViewById(R.id.business_layout);
        pratyImg = (ImageView) findViewById(R.id.img1);
        weddingImg = (ImageView) findViewById(R.id.img2);
        birthdayImg = (ImageView) findViewById(R.id.img3);
        businessImg = (ImageView) findViewById(R.id.img4);
        pratyIcon = (ImageView) findViewById(R.id.img1_icon);
        weddingIcon = (ImageView) findViewById(R.id.img2_icon);
        birthdayIcon = (ImageView) findViewById(R.id.img3_icon);
        businessIcon = (ImageView) findViewById(R.id.img4_icon);

        information = (ImageView) findViewById(R.id.information_icon);
        setting = (ImageView) findViewById(R.id.setting_icon);
        home = (ImageView) findViewById(R.id.home_icon);

        information.setOnClickListener(this);
        setting.setOnClickListener(this);
        home.setOnClickListener(this);

        // Alpha 100 out of 255 leaves each tile background at about 39% opacity, the dimmed look
        // that onClick gives to the tiles not chosen.
        partyLayout.getBackground().setAlpha(100);
        weddingLayout.getBackground().setAlpha(100);
        birthdayLayout.getBackground().setAlpha(100);
        businessLayout.getBackground().setAlpha(100);

        partyLayout.setOnClickListener(this);
        weddingLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        main_back.setOnClickListener(this);

        // The images must be set before the getDrawable casts below, and each resource must
        // inflate to an AnimationDrawable, or the cast throws ClassCastException.
        pratyImg.setImageResource(R.drawable.cup);
        weddingImg.setImageResource(R.drawable.weddinganim);
        birthdayImg.setImageResource(R.drawable.birthdayanim);
        businessImg.setImageResource(R.drawable.businessanim);

        animation1 = (AnimationDrawable) pratyImg.getDrawable();
        animation2 = (AnimationDrawable) weddingImg.getDrawable();
        animation3 = (AnimationDrawable) birthdayImg.getDrawable();
        animation4 = (AnimationDrawable) businessImg.getDrawable();
        handler = new Handler();
        // All four animations start out stopped, so nothing moves until a tile is tapped.
        animation1.stop();
        animation2.stop();
        animation3.stop();
        animation4.stop();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_info_icon:
                Intent notifyIntent=new Intent(this,RemindActivity.class);
                startActivity(notifyIntent);
                break;
            case R.id.party_layout:
                // Disabling all four tiles ignores further taps until the delayed runnable
                // re-enables them, so at most one category launch is pending.
                partyLayout.setEnabled(false);
                weddingLayout.setEnabled(false);
                birthdayLayout.setEnabled(false);
                businessLayout.setEnabled(false);
                pratyIcon.setVisibility(View.GONE);
                pratyImg.setVisibility(View.VISIBLE);
                // The chosen tile goes to full opacity (255) and the others return to 100, so only
                // one tile looks selected even after a different tile was chosen earlier.
                partyLayout.getBackground().setAlpha(255);
                weddingLayout.getBackground().setAlpha(100);
                birthdayLayout.getBackground().setAlpha(100);
                businessLayout.getBackground().setAlpha(100);

                animation1 = (AnimationDrawable) pratyImg.getDrawable();
                animation1.start();
                animation2.stop();
                animation3.stop();
                animation4.stop();
                // The Handler is made on the UI thread, so the runnable also runs there, 1000 ms
                // later, and may touch views and start activities.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable does not stop animation1, so it keeps playing behind the
                        // restored icon until another tile's tap stops it.
                        partyLayout.setEnabled(true);
                        weddingLayout.setEnabled(true);
                        birthdayLayout.setEnabled(true);
                        businessLayout.setEnabled(true);
                        Intent Serial1 = new Intent(WhatNews2.this, MyTempleActivity.class);
                        Serial1.putExtra("templeName", "JUJU");
                        WhatNews2.this.startActivity(Serial1);
                        pratyIcon.setVisibility(View.VISIBLE);
                        pratyImg.setVisibility(View.INVISIBLE);
                    }
                }, 1000);


                break;
            // Same steps as the party tile. For example, a tap here sets wedding alpha to 255 and
            // the rest to 100, and starts only animation2. After 1000 ms all tiles are enabled
            // again and MyTempleActivity opens with templeName "wedding".
            case R.id.wedding_layout:
                partyLayout.setEnabled(false);
                weddingLayout.setEnabled(false);
                birthdayLayout.setEnabled(false);
                businessLayout.setEnabled(false);
                // Other tiles use INVISIBLE here, which keeps the icon's space in the layout,
                // while the party tile uses GONE.
                weddingIcon.setVisibility(View.INVISIBLE);
                weddingImg.setVisibility(View.VISIBLE);
                partyLayout.getBackground().setAlpha(100);
                weddingLayout.getBackground().setAlpha(255);
                birthdayLayout.getBackground().setAlpha(100);
                businessLayout.getBackground().setAlpha(100);

                animation1.stop();
                animation2.start();
                animation3.stop();
                animation4.stop();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        partyLayout.setEnabled(true);
                        weddingLayout.setEnabled(true);
                        birthdayLayout.setEnabled(true);
                        businessLayout.setEnabled(true);
                        weddingIcon.setVisibility(View.VISIBLE);
                        weddingImg.setVisibility(View.INVISIBLE);

                        Intent Serial2 = new Intent(WhatNews2.this, MyTempleActivity.class);
                        Serial2.putExtra("templeName", "wedding");
                        WhatNews2.this.startActivity(Serial2);
                    }
                }, 1000);

                break;
            // Same pattern for the birthday tile, using animation3 and templeName "birthday".
            case R.id.birthday_layout:

                partyLayout.setEnabled(false);
                weddingLayout.setEnabled(false);
                birthdayLayout.setEnabled(false);
                businessLayout.setEnabled(false);
                birthdayIcon.setVisibility(View.INVISIBLE);
                birthdayImg.setVisibility(View.VISIBLE);
                partyLayout.getBackground().setAlpha(100);
                weddingLayout.getBackground().setAlpha(100);
                birthdayLayout.getBackground().setAlpha(255);
                businessLayout.getBackground().setAlpha(100);
                animation1.stop();
                animation2.stop();
                animation3.start();
                animation4.stop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        partyLayout.setEnabled(true);
                        weddingLayout.setEnabled(true);
                        birthdayLayout.setEnabled(true);
                        businessLayout.setEnabled(true);
                        birthdayIcon.setVisibility(View.VISIBLE);
                        birthdayImg.setVisibility(View.INVISIBLE);
                        Intent Serial3 = new Intent(WhatNews2.this, MyTempleActivity.class);
                        Serial3.putExtra("templeName", "birthday");
                        WhatNews2.this.startActivity(Serial3);
                    }
                }, 1000);
                break;
            // Same pattern for the business tile, using animation4 and templeName "business".
            case R.id.business_layout:

                partyLayout.setEnabled(false);
                weddingLayout.setEnabled(false);
                birthdayLayout.setEnabled(false);
                businessLayout.setEnabled(false);
                businessIcon.setVisibility(View.INVISIBLE);
                businessImg.setVisibility(View.VISIBLE);
                partyLayout.getBackground().setAlpha(100);
                weddingLayout.getBackground().setAlpha(100);
                birthdayLayout.getBackground().setAlpha(100);
                businessLayout.getBackground().setAlpha(255);
                animation1.stop();
                animation2.stop();
                animation3.stop();
                animation4.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        partyLayout.setEnabled(true);
                        weddingLayout.setEnabled(true);
                        birthdayLayout.setEnabled(true);
                        businessLayout.setEnabled(true);
                        businessIcon.setVisibility(View.VISIBLE);
                        businessImg.setVisibility(View.INVISIBLE);

                        Intent Serial4 = new Intent(WhatNews2.this, MyTempleActivity.class);
                        Serial4.putExtra("templeName", "business");
                        WhatNews2.this.startActivity(Serial4);
                    }
                }, 1000);
                break;
            case R.id.information_icon:
                // With no login, the login screen opens instead and this screen stays in the back
                // stack.
                if (SuperApplication.isLogin) {
                    Intent infoIntent = new Intent(this, MyinformationActivity.class);
                    startActivity(infoIntent);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.setting_icon:
                if (SuperApplication.isLogin) {
                    Intent setIntent = new Intent(this, SettingActivity.class);
                    startActivity(setIntent);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    // In the settings case only, finish() also removes this screen, so leaving the
                    // login screen does not come back here.
                    finish();
                }
                break;

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking getRepeatCount() == 0 reacts only to the first press, so holding Back does not
        // stack up several dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.app_title_Show))
                    .setMessage(getString(R.string.sure_quit))
                    .setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    // Only the positive button closes the activity. The negative
                                    // button just dismisses the dialog.
                                    finish();
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
            // Handled here, so the default Back handling does not close the screen behind the dialog.
            return true;
        }
        // Keys other than a first Back press keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

}
