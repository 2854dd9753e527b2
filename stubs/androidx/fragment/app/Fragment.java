// Stand-in for androidx's Fragment under the shortened names that the app's fragments call.
// It hands each lifecycle call of the framework's android.app.Fragment on to that name.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    public void o0(Bundle savedInstanceState) {
    }

    public View y0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void P0() {
    }

    public void K0() {
    }

    public void z0() {
    }

    public void B0() {
    }

    public void Q0(Bundle outState) {
    }

    public void O0(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void x0(Menu menu, MenuInflater inflater) {
    }

    public boolean I0(MenuItem item) {
        return false;
    }

    public void p0(int requestCode, int resultCode, Intent data) {
    }

    public View Y() {
        return getView();
    }

    public android.app.Activity o() {
        return getActivity();
    }

    public Context v() {
        return getContext();
    }

    public Resources Q() {
        return getResources();
    }

    public String W(int resId) {
        return getString(resId);
    }

    public void F1(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void t1(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public void P1(Intent intent) {
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return y0(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        o0(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        P0();
    }

    @Override
    public void onPause() {
        super.onPause();
        K0();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        z0();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        B0();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Q0(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        O0(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        x0(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return I0(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        p0(requestCode, resultCode, data);
    }
}
