/*
 * Shows a map image in a WebView and places marker pins on it for one content item, chosen by
 * setMapPosition's type and id. onCreateView loads a built-in HTML page whose script defines
 * addImage, setDot and addMarker. It then resolves imagePath from the item itself, its parent, or
 * the nearest ancestor with a linked type-96 item. A cached image goes through scheduleAddImage;
 * otherwise a MapBackgroundTask or ImageLoadTask is started with this fragment. addImageToMap
 * sends the image file URL and marker coordinates into the page as javascript: URLs, with each
 * value passed through jsString first.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.supplynation.connect24.R;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Logger;
import app.model.ContentItem;
import app.model.ItemRepository;

public class MappingFragment extends androidx.fragment.app.Fragment
{

    /**
     * Set in onAttach; addImageToMap uses it to find the app files directory, so the fragment must
     * be attached before that runs.
     */
    private Context context;
    /**
     * Found in onCreateView, handed to ImageLoadTask, and detached from its parent by
     * addImageToMap once the image is added.
     */
    ANProgressLoadingView loadingView;
    WebView mapView;
    /**
     * Fetched in onCreateView; it supplies colours, fields, file names and linked ids, so
     * onCreateView must run before addImageToMap.
     */
    AppConfig styleHelper;
    /**
     * Item id and type set by setMapPosition; both stay 0 unless it is called before onCreateView
     * reads them.
     */
    private int sectionId = 0;
    private int mapType = 0;
    /**
     * File name relative to the files directory, resolved in onCreateView; it stays null when no
     * map is linked, and then no load starts.
     */
    String imagePath = null;

    private static String jsString(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    final void addImageToMap() {
        // Only the spinner's parent changes; loadingView keeps its reference.
        if(this.loadingView != null) {
            ((ViewGroup)this.loadingView.getParent()).removeView(this.loadingView);
        }
        Logger.debug(("Adding Image: "+this.imagePath));
        StringBuilder builder = new StringBuilder();
        builder.append("file://");
        builder.append(AppUtils.getFilesDirectory(this.context).toString());
        builder.append("/");
        builder.append(this.imagePath);
        String str = builder.toString();
        Logger.debug(str);
        // The page script appends an img element with this src, so markers appended after it sit
        // over the image.
        this.mapView.loadUrl(("javascript:addImage('"+jsString(str)+"');"));
        int i = this.mapType;
        // Type 96 items get the image alone; every other type also gets marker positions.
        if(i != 96) {
            int j;
            // Field indices holding the marker x and y positions
            if(i == 97) {
                i = 3;
                j = 4;
            }
            else {
                i = 150;
                j = 151;
            }
            // setDot in the page splits both values on '|' and pairs them by position, so "10|200"
            // and "20|300" place markers at (10,20) and (200,300). addMarker shifts each marker by
            // -25 and -100 so the bottom centre of the 50x100 marker sits on the point. An empty
            // value on either side adds no markers.
            StringBuilder script = new StringBuilder();
            script.append("javascript:setDot('");
            script.append(jsString(this.styleHelper.getField(this.mapType, this.sectionId, i)));
            script.append("','");
            script.append(jsString(this.styleHelper.getField(this.mapType, this.sectionId, j)));
            script.append("');");
            this.mapView.loadUrl(script.toString());
        }
    }

    /**
     * Passes the fragment, activity and loading view to ImageLoadTask and runs it with imagePath
     * as its only argument.
     */
    final void startImageLoad() {
        new ImageLoadTask(this, this.getActivity(), this.loadingView).execute(this.imagePath);
    }

    public void scheduleAddImage()
    {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the runnable runs 500 ms later.
        new Handler().postDelayed(new AddImageRunnable(this), 500L);
    }

    /**
     * Has effect only if called before onCreateView, which reads both values once to pick the
     * title and the image.
     */
    public void setMapPosition(int type, int id)
    {
        this.sectionId = id;
        this.mapType = type;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for addImageToMap, which can run later from posted or background work.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        styleHelper = AppConfig.getInstance(getActivity());
        // Inflated with no parent; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.mapping, null, false);
        mapView = (WebView)view.findViewById(R.id.map_holder);
        loadingView = (ANProgressLoadingView)view.findViewById(R.id.map_loading_view);
        try
        {
            mapView.setInitialScale(50);
            mapView.getSettings().setJavaScriptEnabled(true);
            mapView.getSettings().setSupportZoom(true);
            mapView.getSettings().setUseWideViewPort(true);
            mapView.getSettings().setAllowFileAccess(true);
            mapView.getSettings().setAllowContentAccess(true);
            mapView.getSettings().setUserAgentString(AppUtils.getUserAgent(mapView));
            mapView.getSettings().setAllowFileAccessFromFileURLs(true);
            mapView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            mapView.getSettings().setBuiltInZoomControls(true);
            // The inline HTML defines the marker style and the addImage, setDot and addMarker
            // functions that addImageToMap later calls by name.
            mapView.loadDataWithBaseURL("",
                    "<html><head><title>Mapping</title><style>body,html{margin:0px;}.marker{width:50px;height:100px;position:absolute;background-image:url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAABkCAYAAADE6GNbAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6M0YzNDhBRDE2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0YzNDhBRDI2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDozRjM0OEFDRjY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDozRjM0OEFEMDY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pqcb4MUAAApvSURBVHja7Ft7UFTnFT8s7PJaQARRhEIQxBA1xiZqiymxTZqmSW1MpxjbJJ1Mm0mddNJ2WtPpOJm2sUmbjslM2uQPk7Vpo6YTtSW+EonjA0VF3gIKuDxX3stz2QX2vT2/b++tW4OUxy7ebTkzP3bvt8u97fnnO88vu8Gud1u+l+QoDkic0TmiMwRmSMyR2SOyByROSJzRP5/iPjwXJGM1Yw7GEsYWYxkRrj0uZ3RzbjKaJBQxuhTwg+Bm3yAkcfoYLgYbhlhISHu2LAwgQi12h3k9ZmEfsZpxncY82+FRuIZzzC+z1iKgUXaCFq5IJ6+lJJEqTFRlKjVirFojYaC+CojNgcZRkepyzxCHcNmutDRRRVdBtIPm0gybwNjH+NNSVt+JaJiPMV4hZEUolJRDt/4Uyuz6KH0VIoPD6eQ4GD+rd3kcrvIgVeXxweDmE2wisGvQUEqHneR0Wql8+2dtLu6jo436/nYhq+OMXYyXmOY/EEEdv8Xxgbc1KbMJfTL7DX0+cQEAqExu4OcfHNTmTpAis2PVEywcWCI3iqroncrL9OoHe5ETZLGz/qSSC7jbUbsmsUL6aWcL9LXlqTyTbsFAV/Me6GsSU1IMFV2G2jH2WI6qAMP4XO/ZrzsCyI/k9Qc9Pyau+iVDdkUxXZvttnIHxN3uDpEaGpXRQ1tO3GWtePA8PuSTzqmSwS+sH1eWCjt+vr99PjyZawBOzlcLv/GBCai5R+rhCeEJw/lUwObHctRxhbGyLhmOsH5fgoi80JDae+mh+ixOzLJZLGyE89OALU5nbQkNoYeSEuh0/p26h0dy5Ti0sGpENkIx9YEB6v2fetheoQdGyRmW6xMJilKK8gc1jVjVlslWVHBZIikMw4xot7b+CDlQhPW2Sch2z3ILOaYlJOaRB9dbYLP5PBwNaP+vxH5gHHXc/fcSdvXryPzLSLhTQZmdltsLMFXjzQ0Yyib8SHDfDMi32O8sGphPP2NtYHo51RIUmlnMuuSFpHeaKKqnt4YHgpjHPOO1LLgg5/jze++vJ7iIsLJ7ufZaSqCNAYB98V711J8hMhDn2bcOZ5GnkUkfTgjjV5cv1aOrooSB6c7iVGRZHE4qUDfruEhLeMjb41g8Icwvu3r14h5XKlVioUD5LOrV1ByNDjQY4w0byLroKb7UpPpnsSFNOZwKLaAgrkv4lls07IMkjSyxZsIkjN6NDOdQjnfUXrV6HQ5Kff2DPkQtUywSnLyezn40QbWCGYHpYuVfWRFQjxlzo/F4e2ASipJ05cviKN0TglsTpfiiSAkzOfa5xtLhXuoGXeDyHLEna9yGhDFAccVKM0Ivk/EO0lWgEiKyEtYGxRAHRVk4EvmxciHQiPIKmkBBxl3gBFJiYmmuHC4OMWByOdEN4GJOF2BQwSeHMYTFOoWtKJAJAJ1c0xoAPmH5CMhPOmGhYjkRKPycZNulslcd2sQ6bNwJO82j4h2TaAI0iik92a7aCFZQKQK79pNZiaiChgiaEFdM5nIMII2GPWq5Eqr2tAXUFamZv+4YuiXGyElIFIM1RzSNTG7EcE0MHzdTSdb2+TDYtw1+qxXWoeGqbK7VzTKlC4a1kYL3++xplYcDjLOqTy+T3/HSF59o2hfKl1COVycYm0MjFlweIHRIdvRAcYQzKtt2CzsT6mi4tkKs+zumjp56I/e9QiM7XDPyCjtqakVjWWlSjjf2/m2Liq8huUYusQ4c2PzAa38kT+VXGKtmIQdKlEbqBBfPlcsD72FbtGNzQcstGSM2O2rI0LU9GDGbWRzKKvI0oZq6EhDC/3hAlbsqJzxYyntoht/9jcYo2+UVFJFZ49Qo5ICYP+ohXacvSgPvU6edcnPtIMgPUgiWX05nZyyfHfFMpERKyGVjGRtvHq+lPbX6XB4kvEL78/HCxrQ20bdwGBCSnQUrUtOFDnNrZQItZrKOrvpufzTuBcsx+VKrnDdf8b5v2HyLCk4tp0spCu9/XyiW2diajYpk81GW4+dEq8srzIu3/i9m4XxFviWxeFcX8U5WG7WUkKXZbbrFawGR2jUtO1EoVhWYMlnbB3vuxPlI/Cqr/BUnGy22emby9JnvVUUxcUeFkd/daYIh8hqH6ebbDCYiAj0WIB/Luns0aKHdPfihbPmL/CLGkMvPXEwH71eTLFbpHSEpkpETsiQVOae0berHslIo0VRkX5fQ8RUi0XQzXkfU/OgEUO/Zbwz0f9MJtXF3pHoMYcju2nISN9mfwki/za5I9kvflN4kfbXig0Qn5JnRZdmSgQCI93YNGhMWBAZQTmpyX6L+lj6PqVvo62fnMKPhal2MypAXxGxSSXxk2WdPSHYLIB1PV+bGExqhCeWp48cF6U3ywvkWZYmXxGRM+Q4NrEv9HEdsDkr0+dEEL13FpXR3sui+sbWjR9J9ZJPiUDOMx6t7RtIwDrKyoR4n81iKB2wH+WZoydQb5ilWapz0pnxFK+HC/web3YUFtOQ1eqTFhLOgPO8frGCBi2i6sMMVTGVc0ynQK9hrOWkcmlqdDRlpyTN2PEjOWZgu9NPjhfAjvQ89APyWnr2h0ZkwR4V12vF5dRhNIl8aCbawOaonUXlcgqEXKprqueZbssEjr9q0GLNigkLpfvTUqftK1qOGUe5WIKpsqAQf16u+mZDI5CXUIS9W1FDnabpaQVJoZ2zjzdLL3kXS+bp3MxMiGA/yH7M94jAYWr1tPIp+IbUaINz7552PT/DCQe76hz4RXvMU+tSCt/g6nNXebU89I536TrbRJDqf9jMOVje1Uax+23SbR3+7kWu+g7UN8ja3TOjDosPYtmf8WdPdZ1IL9CymdQsowqmD2rq5PWNv8LfbjURpBJFRR1d9GmzflJlMapNXf8AHahrxCE2MR+Ycc/LB0Twm74na2Uy1TB6t/tqddQ/JtY2sCmmQwlEINgE1oz0u75/cMKOPkxvmFObA3UNclb9tk+6kD4igrl//7DVRp80tpBmAvOCk19o7+IyVpTe56T2k2KIyCbier+6lgZHx8Te3fEvGEQHrzZ6a5KURqQEZenl3n4q7TIIP/hMj0os0BjpHx6zQop+RIlEIGJP7mFdEwWP081HzVFwrZ2dXKTqH5PneRJFEjnOMGEaNowT6TGjHdW1yId5vrywr4m0woFR6RXo2/+jm4/YUc+xQ8qr2qSsQLFE5PaNWOPzXu3GzjysMhk9+4jR+BtSOpF/orEHjQxZrJ4HX4jE8kR+k17+zmFfX9QfRNqRBOo4MGIGg0lhR0UfT8llXVh+EVH8RCAQgeQjUynp6BaPKiHS4wEXrE1KAXAoUIgIR8ZzUzaHg1Q8FZd3/3td5qQ/LugvIijAdag3UEE6uZ4HKUnKAokI0tpiIzs7iq4u8yhVeDSCtmtpIBGBlItCnNOVVuMwYbFIIuKXbd7+XBwUfoK03n0DuUAjcg3xpMrQGztw/bGmUgpQKeY44tZq1FAKVotTApXIXrr+gDE6JX7bDObvnTOtXu9RTTkDlYj3k2md/rzQbBJppwAWPMlplHzkiUAmopU0ASI5gUwEjxJUSlrJ8ueF/iXAAIP+PNvc0Y0WAAAAAElFTkSuQmCC);z-index:999;}</style></head><body><script type=\"text/javascript\">function setDot(leftPos,topPos){if(leftPos.length > 0 && topPos.length > 0){var xArray=leftPos.split('|');var yArray=topPos.split('|');for(var i=0; i < xArray.length; i++){addMarker(xArray[i],yArray[i]);}}}function addMarker(x,y){var newX=x - 25;var newY=y - 100;var body=document.getElementsByTagName('body') [0];var newStyle=\"left:\" + newX + \"px; top:\" + newY + \"px;\"; var newMarker=document.createElement('div');newMarker.setAttribute('class','marker');newMarker.setAttribute('style',newStyle);body.appendChild(newMarker);}function addImage(imgFilename){var body=document.getElementsByTagName('body') [0];var newImg=document.createElement('img');newImg.setAttribute('class','mapImage');newImg.setAttribute('src',imgFilename);body.appendChild(newImg);}function SetValues(){var doc=document.documentElement, body=document.body;var left=(doc && doc.scrollLeft || body && body.scrollLeft || 0);var top=(doc && doc.scrollTop || body && body.scrollTop || 0);left +=window.event.clientX;top +=window.event.clientY;var s=\"X=\" + left + \" Y=\" + top;document.getElementById('divCoord').innerText=s;}</script></body></html>",
                    "text/html", null, "");
        }
        catch(Exception e)
        {
            // A failure while setting up the WebView is only logged; the title bar and image
            // lookup below still run.
            Log.i("MAP", "Message: " + e.getMessage());
        }
        // Colour 8 paints the details bar and colour 9 the title, whose text is field 1 of the
        // item.
        view.findViewById(R.id.mapping_details).setBackgroundColor(styleHelper.getColor(8));
        TextView nameView = (TextView)view.findViewById(R.id.mapping_name);
        nameView.setText(styleHelper.getField(mapType, sectionId, 1));
        nameView.setTextColor(styleHelper.getColor(9));
        // A type 96 item uses its own file field 1 as the image.
        if(mapType == 96)
            imagePath = styleHelper.getFileName(mapType, sectionId, 1);
        else
        if(mapType == 97)
        {
            // A type 97 item takes its image only when its direct parent is type 96; otherwise
            // imagePath stays null and the toast below is shown.
            ContentItem content = ItemRepository.getParent(requireContext(), mapType, sectionId);
            if(content.getType() == 96)
                imagePath = styleHelper.getFileName(content.getType(), content.getId(), 1);
        } else
        {
            // Any other type uses its linked type-96 id directly when that id is positive.
            int linkedId = styleHelper.getLinkedId(mapType, sectionId, 96);
            if(linkedId <= 0)
            {
                // Walk up the parent chain until an item with a linked map is found
                ContentItem item = new ContentItem(sectionId, mapType);
                int j;
                do
                {
                    item = ItemRepository.getParent(getActivity(), item.getType(), item.getId());
                    j = styleHelper.getLinkedId(item.getType(), item.getId(), 96);
                } while(item.getType() != 0 && j == 0);
                if(j > 0)
                    imagePath = styleHelper.getFileName(96, j, 1);
            } else
            {
                imagePath = styleHelper.getFileName(96, linkedId, 1);
            }
        }
        // A null or empty path both end with the localized toast and no loading work.
        if(imagePath == null || imagePath.length() == 0)
        {
            Toast.makeText(getActivity(), styleHelper.getLocalizedText(Logger.MAP_UNAVAILABLE), Toast.LENGTH_SHORT).show();
            return view;
        }
        // Cached images skip both tasks and go straight to the delayed add.
        if(BitmapUtils.isImageCached(imagePath, getActivity()))
        {
            scheduleAddImage();
            return view;
        }
        // Packaged images go to MapBackgroundTask with no loading view; others go through
        // ImageLoadTask with the spinner.
        if(styleHelper.isPackagedImage(imagePath))
        {
            new MapBackgroundTask(this, getActivity(), imagePath, null).execute();
        } else
        {
            startImageLoad();
        }
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Frees the WebView's resources when the fragment is destroyed.
        mapView.destroy();
    }
}
