/*
 * Shows two buttons that each open a fixed web address in an external app through an ACTION_VIEW
 * intent. One listener serves both buttons and picks the address by the clicked view's id.
 */
package com.renronia.ali.renronia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renronia.ali.renronia.R;

public class SahamDaranFragment extends Fragment {

    Button notice, exchange;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saham_daran, container, false);

        notice = view.findViewById(R.id.sahamNotice);
        exchange = view.findViewById(R.id.sahamExchange);

        // Sharing one listener keeps the button-to-address mapping in a single switch.
        View.OnClickListener sahamDaranListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // Ids other than these two fall through the switch and do nothing.
                switch (v.getId()) {
                    case R.id.sahamNotice:
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shareholders.example"));
                        startActivity(i);
                        break;
                    case R.id.sahamExchange:
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ifb.ir/Default.aspx"));
                        startActivity(i);
                        break;
                }
            }
        };

        notice.setOnClickListener(sahamDaranListener);
        exchange.setOnClickListener(sahamDaranListener);

        return view;
    }
}
