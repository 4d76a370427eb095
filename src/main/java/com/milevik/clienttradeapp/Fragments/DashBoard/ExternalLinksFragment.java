/*
 * Lists six external sites as tappable layouts and opens the matching web page in whatever app
 * handles a view intent. onCreateView inflates the layout, and initView looks up the six layouts.
 * initListner then routes their taps to onClick, which maps each view id to one fixed address and
 * passes it to openBrowser.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.R;

public class ExternalLinksFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in initView; each one's id also picks the address in onClick.
     */
    LinearLayout bseLayout, nseLayout, nsdlLayout, cdslLayout, sebiLayout, amfiLayout;
    private View mRootView;


    /**
     * Depends on initView having run, since it dereferences all six layouts.
     */
    public void initListner() {

        bseLayout.setOnClickListener(this);
        nseLayout.setOnClickListener(this);
        nsdlLayout.setOnClickListener(this);
        cdslLayout.setOnClickListener(this);
        sebiLayout.setOnClickListener(this);
        amfiLayout.setOnClickListener(this);

    }

    public void initView() {

        bseLayout = mRootView.findViewById(R.id.BSE);
        nseLayout = mRootView.findViewById(R.id.NSE);
        nsdlLayout = mRootView.findViewById(R.id.NSDL);
        cdslLayout = mRootView.findViewById(R.id.CDSL);
        sebiLayout = mRootView.findViewById(R.id.SEBI);
        amfiLayout = mRootView.findViewById(R.id.AMFI);
    }

    @Override
    public void onClick(View v) {
        // Ids outside the six handled ones fall through every branch and open nothing.
        int id = v.getId();
        if (id == R.id.BSE) {
            openBrowser("https://www.bseindia.com/");
        } else if (id == R.id.NSE) {
            openBrowser("https://www.nse-india.com/");
        } else if (id == R.id.NSDL) {
            openBrowser("https://nsdl.co.in/");
        } else if (id == R.id.CDSL) {
            openBrowser("https://www.cdslindia.com/index.html");

        } else if (id == R.id.SEBI) {
            openBrowser("https://www.sebi.gov.in/");
        } else if (id == R.id.AMFI) {
            openBrowser("https://www.amfiindia.com/");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_external_links, container, false);
        initView();
        initListner();

        return mRootView;
    }


    public void openBrowser(String url) {
        // ACTION_VIEW with a web address lets the system choose the app to open it; startActivity
        // needs the fragment attached to a host.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

    }
}
