/*
 * Shows two tab buttons that swap a child fragment inside dataFrame, over an animated particle
 * background, plus a toggle that hides or shows the tab bar. onCreateView finds the views, loads
 * the first tab and wires three listeners. The two button listeners keep the two pressed flags
 * opposite, so exactly one button looks selected. The toggle listener flips isShow to choose which
 * animation runs. onResume and onStop start and stop the particle animation.
 */
package com.renronia.ali.renronia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.doctoror.particlesdrawable.ParticlesDrawable;
import com.renronia.ali.renronia.R;

public class MahsoolatFragment extends Fragment {

    private static final String TAG = "MahsoolatFragment";

    /**
     * These views are looked up in onCreateView and stay null until it runs.
     */
    ConstraintLayout dataContainer, tabContainer;
    Button mahsoolat, khadamat;
    ImageView tabMove;
    FrameLayout dataFrame;

    /**
     * isShow is true while the tab bar is visible. After each button listener runs, exactly one of
     * the two pressed flags is true, and the first tab starts as the pressed one.
     */
    boolean isShow = true, isMahsoolatPressed = true, isKhadamatPressed = false;
    /**
     * One drawable per fragment instance; it is set again as the background each time the view is
     * created.
     */
    ParticlesDrawable mDrawable = new ParticlesDrawable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mahsoolat, container, false);
        dataContainer = view.findViewById(R.id.dataContainer);
        tabContainer = view.findViewById(R.id.tabContainer);
        mahsoolat = view.findViewById(R.id.btnMahsoolat);
        khadamat = view.findViewById(R.id.btnKhadamat);
        dataFrame = view.findViewById(R.id.dataFrame);
        tabMove = view.findViewById(R.id.imgShowTabs);

        // The particles animate only between onResume and onStop, through mDrawable.start and
        // stop.
        dataContainer.setBackground(mDrawable);

        //set mahsoolat button as defualt data
        mahsoolat.setBackground(getResources().getDrawable(R.drawable.tab_selected_frame));
        mahsoolat.setTextColor(Color.WHITE);
        // Loading this tab here matches the default isMahsoolatPressed = true, so the first tap on
        // that button does nothing.
        loadTabs(new MahsoolatDataFragment());


        //click listener on khadamat button
        khadamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard turns a repeated tap on the already selected button into a no-op, so
                // the child fragment is not replaced again.
                if (!isKhadamatPressed) {
                    loadTabs(new KhadamatFragment());
                    khadamat.setBackground(getResources().getDrawable(R.drawable.tab_selected_frame));
                    mahsoolat.setBackground(getResources().getDrawable(R.drawable.tab_unselected_frame));

                    khadamat.setTextColor(Color.WHITE);
                    mahsoolat.setTextColor(Color.BLACK);

                    isMahsoolatPressed = false;
                    isKhadamatPressed = true;
                }
            }
        });


        //click listener on mahsolat button
        mahsoolat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the other button: the tab already shown is never reloaded.
                if (!isMahsoolatPressed) {
                    loadTabs(new MahsoolatDataFragment());
                    mahsoolat.setBackground(getResources().getDrawable(R.drawable.tab_selected_frame));
                    khadamat.setBackground(getResources().getDrawable(R.drawable.tab_unselected_frame));

                    mahsoolat.setTextColor(Color.WHITE);
                    khadamat.setTextColor(Color.BLACK);

                    isMahsoolatPressed = true;
                    isKhadamatPressed = false;
                }
            }
        });


        //click listener on tabs
        tabMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isShow is true the bar is hidden with scale_up; otherwise it is shown with
                // scale_down.
                if (isShow) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The data area fades to transparent over 100 ms as the bar starts
                            // moving, and back to opaque over 100 ms once the bar is GONE.
                            dataContainer.animate().alpha(0.0f).setDuration(100).start();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bar is set GONE only at the end, so it stays laid out while the
                            // animation plays.
                            tabContainer.setVisibility(View.GONE);
                            dataContainer.animate().alpha(1.0f).setDuration(100).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Clearing first drops any animation still attached to the bar before the new
                    // one is set.
                    tabContainer.clearAnimation();
                    tabContainer.setAnimation(animation);

                    // When hiding, the icon changes at once; when showing, it changes only in
                    // onAnimationEnd.
                    tabMove.setImageDrawable(getResources().getDrawable(R.drawable.ic_down));

                    isShow = false;
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            dataContainer.animate().alpha(0.0f).setDuration(100).start();
                            // The data area is INVISIBLE for the whole show animation and made
                            // VISIBLE again when it ends.
                            dataContainer.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dataContainer.animate().alpha(1.0f).setDuration(100).start();
                            dataContainer.setVisibility(View.VISIBLE);
                            tabMove.setImageDrawable(getResources().getDrawable(R.drawable.ic_up));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tabContainer.clearAnimation();
                    tabContainer.setAnimation(animation);
                    // The bar is made visible straight away so it is drawn while it scales.
                    tabContainer.setVisibility(View.VISIBLE);

                    // The flag flips at tap time, not when the animation ends, so a second tap
                    // during an animation takes the other branch.
                    isShow = true;

                }
            }
        });


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        mDrawable.start();

    }

    @Override
    public void onStop() {
        super.onStop();
        mDrawable.stop();
    }


    /**
     * replace leaves at most one tab fragment in dataFrame. It uses this fragment's child fragment
     * manager, so the tab fragment goes and comes back with this fragment and its view.
     */
    private void loadTabs(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.dataFrame, fragment);
        // commit schedules the transaction to run later on the main thread, so dataFrame changes
        // after this method returns.
        fragmentTransaction.commit();
    }

}
