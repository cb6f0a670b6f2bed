/*
 * Runs a contact screen: two phone rows open the dialer with a fixed number, the email row opens
 * an email composer, and a collapsible form sends a name, email, phone and message to the server.
 * onCreateView binds the views and wires every listener. showAndHide and openContainer both call
 * openAndCloseForm, which flips isShow and animates the form in or out. The submit button is
 * disabled on tap, and sendSuggestion then checks the fields in a fixed order, checks the network
 * and enqueues a Retrofit call. That call's callback reports the outcome through CustomToast or
 * showToastMessage.
 */
package com.renronia.ali.renronia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renronia.ali.renronia.R;
import com.renronia.ali.renronia.Utils.CustomToast;
import com.renronia.ali.renronia.Utils.DialogInternetConnection;
import com.renronia.ali.renronia.entites.Contact;
import com.renronia.ali.renronia.network.ApiClient;
import com.renronia.ali.renronia.network.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TamasBaMaFtagment extends Fragment {
    //Components
    ConstraintLayout phoneContainer;
    ConstraintLayout emailContainer;
    ConstraintLayout sahamContainer;
    ConstraintLayout openContainer;
    ConstraintLayout suggestionContainer;

    EditText fullName;
    EditText message;
    EditText phone;
    EditText email;
    Button submit;
    TextView parentFormHeader;
    ImageView showAndHide;
    ProgressBar submitLoading;
    NestedScrollView scroll;
    CoordinatorLayout coordinator;

    //Model
    Contact data;

    /**
     * True while the suggestion form is expanded; it starts false, so the first tap on showAndHide
     * or openContainer runs the expand branch of openAndCloseForm.
     */
    boolean isShow = false;

    //Toast
    CustomToast toast;

    /**
     * Supplies both the network check and the no-connection dialog used before sending.
     */
    DialogInternetConnection dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_tamas_ba_ma, container, false);
        //Initalize Component
        phone = view.findViewById(R.id.suggestionEtPhone);
        email = view.findViewById(R.id.suggestionEtEmail);
        fullName = view.findViewById(R.id.suggestionEtName);
        message = view.findViewById(R.id.suggestionEtPayam);
        submit  = view.findViewById(R.id.suggestionbtnSubmit);
        submitLoading = view.findViewById(R.id.submitLoading);
        //Scale Up and Scale Down Container
        openContainer = view.findViewById(R.id.openContainer);
        scroll = view.findViewById(R.id.contactUsNestedScroll);
        coordinator = view.findViewById(R.id.contactUsCoordinator);

        parentFormHeader = view.findViewById(R.id.parentFormHeader);
        showAndHide = view.findViewById(R.id.suggestionContainerShow);

        phoneContainer = view.findViewById(R.id.contactUsPhoneContainer);
        sahamContainer = view.findViewById(R.id.contactUsSahamContainer);
        emailContainer = view.findViewById(R.id.contactUsEmailContainer);
        suggestionContainer = view.findViewById(R.id.suggestionContainer);



        // Both helpers are built from the host activity here, so they exist before any listener
        // that uses them can fire.
        toast = new CustomToast(getActivity());
        dialog = new DialogInternetConnection(getActivity());

        //Add Drawable Right On TextView
        Drawable formIcon = getResources().getDrawable(R.drawable.ic_enteghadat_form_drawable);
        // setCompoundDrawables draws with the drawable's current bounds, so without this 45 by 45
        // pixel box the icon would have empty bounds and not appear; the padding below separates
        // it from the header text.
        formIcon.setBounds(0,0,45,45);
        parentFormHeader.setCompoundDrawables(null,null,formIcon,null);
        parentFormHeader.setCompoundDrawablePadding(26);
        //Set onclick For Btn
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validating so repeated taps cannot enqueue duplicate requests.
                // Every exit path of sendSuggestion turns it back on: each validation failure, no
                // network, any response while the form is shown and any failure.
                submit.setEnabled(false);
                sendSuggestion();
            }
        });
        // One listener is shared by the two phone rows and picks the number by the clicked view's
        // id; any other id falls through the switch and does nothing.
        View.OnClickListener onContactItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.contactUsPhoneContainer :
                        // ACTION_DIAL only fills the dialer with the number, so no call permission
                        // is needed and the user still presses call.
                        intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "02155501234", null));
                        startActivity(intent);
                        break;
                    case R.id.contactUsSahamContainer :
                        intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "02155505678", null));
                        startActivity(intent);
                        break;
                }

            }
        };
        emailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"+"info@contact.example")); // Only email apps handle this.
               startActivity(intent);
            }
        });
        phoneContainer.setOnClickListener(onContactItemClick);
        sahamContainer.setOnClickListener(onContactItemClick);
        // The icon and the whole open container toggle the same form, so a tap on either one flips
        // isShow.
        showAndHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAndCloseForm();
            }
        });
        openContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAndCloseForm();
            }
        });
        return view;
    }

    /**
     * Uses isShow as the current state. Collapsing keeps the form visible until the scale_up
     * animation ends and only then sets it GONE, so the shrink can play out. Expanding sets it
     * VISIBLE at once so the scale_down animation is seen. Both durations are forced to 600 ms
     * whatever the animation resources declare, and the icon becomes add when closed and remove
     * when open.
     */
    private void openAndCloseForm() {
        if(isShow) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    suggestionContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(600);
            // Removes any animation left from an earlier toggle before the new one is attached.
            suggestionContainer.clearAnimation();
            suggestionContainer.setAnimation(animation);
            showAndHide.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            isShow = false;

        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down);
            animation.setDuration(600);

            suggestionContainer.clearAnimation();
            suggestionContainer.setAnimation(animation);
            showAndHide.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove));
            suggestionContainer.setVisibility(View.VISIBLE);
            isShow = true;

        }
    }

    /**
     * Checks run in the order name, email, phone, message, email format, network. The first
     * failing check shows its own toast, focuses that field and ends the method, so each tap
     * reports one problem. A field counts as empty after trimming: a name of three spaces trims to
     * an empty string and fails, while " Ali " passes and is sent as "Ali".
     */
    private void sendSuggestion() {
        if(fullName.getText().toString().trim().length() != 0 && !(fullName.getText().toString().trim()).equals("")){
            if(email.getText().toString().trim().length() != 0 && !(email.getText().toString().trim()).equals("")) {
                if (phone.getText().toString().trim().length() != 0 && !(phone.getText().toString().trim()).equals("")) {
                    if (message.getText().toString().trim().length() != 0 && !(message.getText().toString().trim()).equals("")) {
                        // The pattern is matched against the trimmed text, the value that is sent.
                        if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()){
                            toast.show("ایمیل شما معتبر نمی باشد");
                            email.requestFocus();
                            scroll.scrollTo(email.getScrollX(), email.getScrollY());
                            submit.setEnabled(true);
                            return;
                        }
                        // The network check comes after every field check, so the dialog appears
                        // only for a complete, well-formed form; hiding the spinner leaves it
                        // hidden on this exit path too.
                        if(!dialog.isNetworkAvailable()) {
                            dialog.showNoInternetDialog();
                            submitLoading.setVisibility(View.GONE);
                            submit.setEnabled(true);
                            return;
                        }

                        // The spinner is shown only once the request is about to be enqueued, and
                        // either callback hides it again.
                        submitLoading.setVisibility(View.VISIBLE);
                        // Keys use an indexed bracket form that carries the single entry as record
                        // 0, with every value trimmed.
                        Map<String,String> sendingData = new HashMap<>();
                        sendingData.put("input[res][0][Name]",fullName.getText().toString().trim());
                        sendingData.put("input[res][0][Email]",email.getText().toString().trim());
                        sendingData.put("input[res][0][Tell]",phone.getText().toString().trim());
                        sendingData.put("input[res][0][Note]",message.getText().toString().trim());
                        // A service is created from ApiClient's Retrofit instance on each send.
                        // enqueue runs the request off the main thread, and Retrofit on Android
                        // delivers the callback on the main thread, where the views below can be
                        // touched.
                        ApiService service = ApiClient.getClient().create(ApiService.class);
                        Call<Contact> call = service.sendContact(sendingData);
                        call.enqueue(new Callback<Contact>() {
                            @Override
                            public void onResponse(@NonNull Call<Contact> call, @NonNull Response<Contact> response) {
                                // A fragment left before the reply has no activity to show it in.
                                if (!isAdded()) return;
                                // The button and spinner are reset before the body is inspected,
                                // so every reply branch below leaves the form ready to send again.
                                submitLoading.setVisibility(View.INVISIBLE);
                                submit.setEnabled(true);
                                // Only an HTTP success with a non-null body whose isResultType()
                                // is true and whose getResult() equals "done" counts as saved. Any
                                // other result string shows the styled failure toast, and every
                                // remaining branch shows the same generic retry message through
                                // CustomToast.
                                if(response.isSuccessful()) {
                                    // The parsed reply is kept in the data field and replaces the
                                    // one from any earlier submission.
                                    data = response.body();
                                    if(data != null) {
                                        if(data.isResultType()){
                                            if(data.getResult().equals("done")) {
                                                showToastMessage("نظر شما با موفقیت ثبت شد.",R.drawable.toast_drawable_success);
                                            } else {
                                                showToastMessage("نظر شما ثبت نشد.",R.drawable.toast_drawable);

                                            }
                                        } else {
                                            toast.show("مشکلی پیش آمده دوباره تلاش کنید.");
                                        }
                                    } else {
                                        toast.show("مشکلی پیش آمده دوباره تلاش کنید.");
                                    }
                                } else {
                                    toast.show("مشکلی پیش آمده دوباره تلاش کنید.");
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<Contact> call, @NonNull Throwable throwable) {
                                // Reached when the request cannot complete or its reply cannot be
                                // parsed; it resets the button and spinner the same way onResponse
                                // does.
                                submit.setEnabled(true);
                                submitLoading.setVisibility(View.INVISIBLE);
                                toast.show("مشکلی پیش آمده دوباره تلاش کنید.");
                            }
                        });
                    } else {
                        // These else branches close from the innermost check outward, so this one
                        // belongs to the message field and the last one to the name.
                        toast.show("متن پیام خود را وارد نمایید");
                        message.requestFocus();
                        scroll.scrollTo(message.getScrollX(), message.getScrollY());
                        submit.setEnabled(true);
                    }
                } else {
                    toast.show("شماره خود را وارد نمایید");
                    phone.requestFocus();
                    scroll.scrollTo(phone.getScrollX(), phone.getScrollY());
                    submit.setEnabled(true);
                }
            }  else {
                toast.show("ایمیل خود را وارد نمایید");
                email.requestFocus();
                scroll.scrollTo(email.getScrollX(), email.getScrollY());
                submit.setEnabled(true);
            }
        }
        else {
            toast.show("نام خود را وارد نمایید");
            fullName.requestFocus();
            scroll.scrollTo(fullName.getScrollX(), fullName.getScrollY());
            submit.setEnabled(true);
        }
    }
    /**
     * background is a drawable resource id, used as the toast's background.
     */
    private void showToastMessage(String message,int background) {
        // Starts from a stock short Toast and restyles its default view. The given drawable
        // replaces the system background, and the text view found by android.R.id.message gets
        // padding, white 16sp text and the iransans.ttf font, which is loaded from assets on every
        // call.
        final Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);

        View view = toast.getView();

        view.setBackground(getActivity().getResources().getDrawable(background));

        TextView toastMessage = view.findViewById(android.R.id.message);
        toastMessage.setPadding(50, 25, 50, 25);
        toastMessage.setTextColor(Color.WHITE);
        toastMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf"));

        toastMessage.setTextSize(16);

        toast.show();
    }


}
