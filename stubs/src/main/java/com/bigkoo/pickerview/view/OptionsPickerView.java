/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, jcenter only): up to three linked wheels
 * of options (the second's items depend on the first, the third's on both), confirmed to an
 * OnOptionsSelectListener. Only the members the project calls.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1, wheel2, wheel3;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options, "optionspicker");
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int second = mPickerOptions.restoreItem ? 0 : wheel2.getCurrentItem();
                int third = mPickerOptions.restoreItem ? 0 : wheel3.getCurrentItem();
                refresh(index, second, third);
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refresh(wheel1.getCurrentItem(), index, mPickerOptions.restoreItem ? 0 : wheel3.getCurrentItem());
            }
        });
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        refresh(mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        if (items1 != null) {
            refresh(option1, option2, option3);
        }
    }

    /** Fills the wheels for these indexes (each kept inside its list). */
    private void refresh(int first, int second, int third) {
        wheel1.setAdapter(new ArrayWheelAdapter<>(items1));
        wheel1.setCurrentItem(first);
        first = wheel1.getCurrentItem();

        List<T> list2 = items2 != null && first < items2.size() ? items2.get(first) : null;
        wheel2.setVisibility(items2 != null ? View.VISIBLE : View.GONE);
        wheel2.setAdapter(new ArrayWheelAdapter<>(list2));
        wheel2.setCurrentItem(second);
        second = wheel2.getCurrentItem();

        List<T> list3 = null;
        if (items3 != null && first < items3.size() && items3.get(first) != null && second < items3.get(first).size()) {
            list3 = items3.get(first).get(second);
        }
        wheel3.setVisibility(items3 != null ? View.VISIBLE : View.GONE);
        wheel3.setAdapter(new ArrayWheelAdapter<>(list3));
        wheel3.setCurrentItem(third);
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    items2 != null ? wheel2.getCurrentItem() : 0,
                    items3 != null ? wheel3.getCurrentItem() : 0, clickView);
        }
    }
}
