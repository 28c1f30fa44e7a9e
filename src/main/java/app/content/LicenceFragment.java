/*
 * Shows the text of the licenses.txt asset in a TextView, with top padding equal to the status bar
 * height when AppUtils.needsStatusInset reports one.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.supplynation.connect24.R;

import java.io.IOException;
import java.io.InputStream;

import app.util.AppUtils;

public class LicenceFragment extends androidx.fragment.app.Fragment {

    /**
     * Sizes the buffer from available() and does a single read, then decodes with the platform
     * default charset; getActivity() must be non-null when this runs.
     */
    private String readAssetText(String fileName)
    {
        String packageText = "" ;
        try
        {
            InputStream open = getActivity().getAssets().open(fileName) ;
            byte[] buffer = new byte[open.available()] ;
            open.read(buffer) ;
            open.close() ;
            packageText = new String(buffer) ;
        }
        catch ( IOException e ) {
            // an unreadable asset leaves the text empty
        }
        return ( packageText ) ;
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        View rootView = inflater.inflate( R.layout.licence , null , false ) ;
        if ( AppUtils.needsStatusInset() )
        {
            rootView.setPadding( 0 , AppUtils.getStatusBarHeight( requireContext() ) , 0 , 0 ) ;
        }

        String packageText = readAssetText("licenses.txt") ;
        TextView licenceHtml = (TextView)rootView.findViewById( R.id.licence_text ) ;
        licenceHtml.setText( packageText) ;
        return( rootView ) ;
    }

}
