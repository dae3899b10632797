/*
 * A dialog fragment whose OK button asks the host activity to request usage access, then dismisses
 * itself.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import wifi.automatic.wifi.auto.connect.wifi.manager.R;
import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.ActivityClasses.PermissionActivity;

/**
 * Says why usage access is needed and opens its settings screen.
 */
public class PermissionFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permission_fragment, container, false);
        // The cast means the host must be a PermissionActivity; any other host throws
        // ClassCastException on the tap.
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PermissionActivity) getActivity()).request_Usage_permission();
                // Dismissed after the request starts, so the dialog is gone when the user returns.
                dismiss();
            }
        });
        return view;
    }
}
