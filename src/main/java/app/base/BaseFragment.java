/*
 * Base fragment that loads the private "config" preferences in onCreate and offers helpers to read
 * the stored token, check whether any location provider is on, and parse JSON arrays into typed
 * lists with Gson.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;

import app.util.ParameterizedTypeImpl;

import java.util.List;

public class BaseFragment extends Fragment
{
    private SharedPreferences prefs;

    public <T> List<T> parseList(Gson gson, String json, final Class<T> classOfT)
    {
        // Passing the element class lets Gson build List<T> of real T objects, since the generic
        // type is erased at runtime.
        return gson.fromJson(json, new ParameterizedTypeImpl(List.class, new Class[]{classOfT}));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs=getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);;
    }
    public SharedPreferences getPrefs(){
        // Before onCreate has set prefs, this reads the same "config" file again without storing
        // it.
        if (prefs==null)return getActivity().getSharedPreferences("config",getActivity().MODE_PRIVATE);
        return prefs;
    }

    public String getToken(){
        return prefs.getString("token","");
    }

    //gps是否打开
    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts, so location that comes only from the network provider still
        // reports true.
        if (gps || network) {
            return true;
        }
        return false;
    }
}
