package com.skydoves.powermenu;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PowerMenu library (not served for the support library): a PopupWindow with a
 * list of titled items. The selected item shows in the selected colours, a tap on an item tells
 * the listener, and the menu closes when its lifecycle owner is destroyed.
 */
public class PowerMenu implements LifecycleObserver {

    private final List<PowerMenuItem> items;
    private final BaseAdapter adapter;
    private final PopupWindow popupWindow;

    private PowerMenu(final Builder builder) {
        items = builder.items;
        final float density = builder.context.getResources().getDisplayMetrics().density;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = convertView != null ? (TextView) convertView : new TextView(builder.context);
                PowerMenuItem item = items.get(position);
                int padding = (int) (12 * density);
                textView.setPadding(2 * padding, padding, 2 * padding, padding);
                textView.setText(item.title);
                textView.setTextColor(item.isSelected ? builder.selectedTextColor : builder.textColor);
                textView.setBackgroundColor(item.isSelected ? builder.selectedMenuColor : builder.menuColor);
                return textView;
            }
        };
        ListView listView = new ListView(builder.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                builder.listener.onItemClick(position, items.get(position));
            }
        });
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.menuColor);
        background.setCornerRadius(builder.menuRadius);
        listView.setBackground(background);
        listView.setClipToOutline(true);
        popupWindow = new PopupWindow(listView, (int) (200 * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(builder.menuShadow);
        // Every MenuAnimation in this stub maps to the platform's dialog window animation, whereas
        // the library plays its own show-up animation from the chosen corner.
        popupWindow.setAnimationStyle(builder.animation.style);
        if (builder.lifecycleOwner != null) {
            builder.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelected = i == position;
        }
        adapter.notifyDataSetChanged();
    }

    public static class Builder {
        private final Context context;
        private final List<PowerMenuItem> items = new ArrayList<>();
        private LifecycleOwner lifecycleOwner;
        private MenuAnimation animation = MenuAnimation.SHOWUP_TOP_LEFT;
        private float menuRadius;
        private float menuShadow;
        private int textColor;
        private int selectedTextColor;
        private int menuColor;
        private int selectedMenuColor;
        private OnMenuItemClickListener<PowerMenuItem> listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(PowerMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setLifecycleOwner(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
            return this;
        }

        public Builder setAnimation(MenuAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setMenuRadius(float menuRadius) {
            this.menuRadius = menuRadius;
            return this;
        }

        public Builder setMenuShadow(float menuShadow) {
            this.menuShadow = menuShadow;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Builder setMenuColor(int menuColor) {
            this.menuColor = menuColor;
            return this;
        }

        public Builder setSelectedMenuColor(int selectedMenuColor) {
            this.selectedMenuColor = selectedMenuColor;
            return this;
        }

        public Builder setOnMenuItemClickListener(OnMenuItemClickListener<PowerMenuItem> listener) {
            this.listener = listener;
            return this;
        }

        public PowerMenu build() {
            return new PowerMenu(this);
        }
    }
}
