/*
 * Shows the library as a cover grid kept in step with the view model. onCreateView creates the
 * grid, subscribes to the model's changed signal and attaches a watcher to the activity's search
 * field. Each signal posts a refresh that copies the model's displayable folios into the grid on
 * the UI thread. Each edit of the search text sets the filter and requests a new asynchronous
 * update. onDestroyView removes the subscription and the watcher and drops the grid, so a refresh
 * that arrives later does nothing.
 */
package au.edu.telsavan.anureporter;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.edu.telsavan.anureporter.library.CoverGridView;
import au.edu.telsavan.anureporter.library.model.LibraryViewModel;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/** The native library: a grid of covers bound to the library view model, filtered by the search field. */
public class NativeLibraryFragment extends Fragment {
    @Inject LibraryViewModel _viewModel;
    @Inject ThreadUtils _threadUtils;

    private CoverGridView _grid;

    private final Runnable _refresh = new Runnable() {
        @Override
        public void run() {
            // The grid is null before onCreateView and after onDestroyView, and a refresh posted
            // earlier may still run in that window.
            if (_grid != null)
                _grid.setFolios(_viewModel.getDisplayableFolios());
        }
    };

    private final Signal.Handler<Void> _changedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            // Posting instead of running here keeps grid changes on the UI thread, whatever thread
            // dispatched the signal.
            _threadUtils.postOnUiThread(_refresh, 0, true);
        }
    };

    private final TextWatcher _searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            _viewModel.setFilterConstraint(s.toString());
            _viewModel.updateDisplayableFoliosAsync();
        }
    };

    public NativeLibraryFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _grid = new CoverGridView(getActivity());
        _viewModel.getChangedSignal().add(_changedHandler);
        // The search field belongs to the activity's layout, not to this fragment's view. When it
        // is absent, no filtering is offered.
        EditText search = (EditText) getActivity().findViewById(R.id.library_search);
        if (search != null) {
            search.setVisibility(View.VISIBLE);
            search.addTextChangedListener(_searchWatcher);
        }
        // Shows what the model already holds at once, before the asynchronous update reports a
        // change.
        _refresh.run();
        _viewModel.updateDisplayableFoliosAsync();
        return _grid;
    }

    @Override
    public void onDestroyView() {
        _viewModel.getChangedSignal().remove(_changedHandler);
        EditText search = (EditText) getActivity().findViewById(R.id.library_search);
        if (search != null)
            search.removeTextChangedListener(_searchWatcher);
        _grid = null;
        super.onDestroyView();
    }
}
