package au.edu.telsavan.anureporter;

import android.app.Fragment;

public class NativeLibraryFragment extends Fragment {
}
