/*
 * Hosts four tabs in the R.id.mainframe container and switches between them with a radio group.
 * onCreate sets the layout, commits a FragmentTemperature, then initview finds the buttons, sets
 * this activity as the group's listener and checks the temperature button. onCheckedChanged puts
 * in a new fragment of the chosen class only when the container holds a fragment of another class.
 */
package com.minolio.smart.product.newvalves;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.minolio.smart.R;

public class NewValveMainFragmantActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton rb_temperature;
    private FrameLayout mainframe;
    private RadioGroup mRadioGroup;
    private static final String TAG = "NewValveMainFragmantActivity";
    private RadioButton rb_task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction and the view lookups, since both use its
        // ids.
        setContentView(R.layout.fragment_new_valve_main_fragmant);
        replaceFragment();
        initview();
    }

    private void replaceFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        FragmentTemperature fragmentTemperature = new FragmentTemperature();
        beginTransaction.replace(R.id.mainframe, fragmentTemperature);
        beginTransaction.commit();
    }

    private void initview() {
        mainframe = (FrameLayout) findViewById(R.id.mainframe);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        rb_temperature = (RadioButton) findViewById(R.id.rb_temperature);
        rb_task = (RadioButton) findViewById(R.id.rb_task);
        rb_area = (RadioButton) findViewById(R.id.rb_area);
        rb_history = (RadioButton) findViewById(R.id.rb_history);


        // The listener is registered before setChecked, so checking the temperature button also
        // goes through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        rb_temperature.setChecked(true);

    }

    private RadioButton rb_area;
    private RadioButton rb_history;


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Whatever fragment the container now holds, or null if none.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainframe);

        // Picking the tab already shown does nothing, while switching tabs always creates a new
        // fragment, so a tab keeps no state once left; ids not listed are ignored.
        switch (checkedId) {


            case R.id.rb_area:
                if (fragment instanceof FragmentArea) {
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mainframe, new FragmentArea()).commit();
                }
                break;
            case R.id.rb_history:
                if (fragment instanceof FragmentHistory) {
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mainframe, new FragmentHistory()).commit();
                }
                break;
            case R.id.rb_task:
                if (fragment instanceof FragmentTask) {
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mainframe, new FragmentTask()).commit();
                }
                break;
            case R.id.rb_temperature:

                if (fragment instanceof FragmentTemperature) {
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mainframe, new FragmentTemperature()).commit();
                }
                break;


        }

    }
}
