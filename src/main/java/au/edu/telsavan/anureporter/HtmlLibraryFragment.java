/*
 * Shows the library as a web page. The constructor takes the settings service from the application
 * graph, and onCreateView builds an HtmlLibraryView on the configured URL and starts loading it.
 * onDestroyView destroys that view before the fragment releases it.
 */
package au.edu.telsavan.anureporter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.HtmlLibraryView;

import javax.inject.Inject;

/** The HTML library: the page the settings name, in an HtmlLibraryView. */
public class HtmlLibraryFragment extends Fragment {
    @Inject SettingsService _settingsService;

    public HtmlLibraryFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HtmlLibraryView view = new HtmlLibraryView(getActivity(), _settingsService.getString(SettingsService.HTML_LIBRARY_URL));
        view.loadContent();
        return view;
    }

    @Override
    public void onDestroyView() {
        ((HtmlLibraryView) getView()).destroy();
        super.onDestroyView();
    }
}
