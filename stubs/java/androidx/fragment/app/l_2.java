// Stand-in for the shrunk name of AndroidX's Fragment: each short name hands on to the real
// androidx.fragment.app.Fragment. The real lifecycle method calls the short one, whose base calls
// the real one's super, so a subclass may override either name.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l_2 extends Fragment {

    /** The child fragment manager under its short names: b() begins a transaction. */
    public static class Manager {
        private final FragmentManager manager;

        Manager(FragmentManager manager) {
            this.manager = manager;
        }

        public Transaction b() {
            return new Transaction(manager.beginTransaction());
        }
    }

    /** A transaction under its short names: b(id, fragment) adds, g() commits. */
    public static class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public Transaction b(int containerId, Fragment fragment) {
            transaction.add(containerId, fragment);
            return this;
        }

        public int g() {
            return transaction.commit();
        }
    }

    public final FragmentActivity w0() { return getActivity(); }
    public final Context D0() { return requireContext(); }
    public final Resources S0() { return getResources(); }
    public final Bundle B0() { return getArguments(); }
    public final void z2(Bundle args) { setArguments(args); }
    public final void J2(Intent intent) { startActivity(intent); }
    public final Manager C0() { return new Manager(getChildFragmentManager()); }

    public View w1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return w1(inflater, container, savedInstanceState);
    }

    public void p1(Context context) { super.onAttach(context); }

    @Override
    public void onAttach(Context context) { p1(context); }

    public void x1() { super.onDestroy(); }

    @Override
    public void onDestroy() { x1(); }

    public void N1() { super.onResume(); }

    @Override
    public void onResume() { N1(); }

    public void P1() { super.onStart(); }

    @Override
    public void onStart() { P1(); }

    public void M1(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        M1(requestCode, permissions, grantResults);
    }
}
