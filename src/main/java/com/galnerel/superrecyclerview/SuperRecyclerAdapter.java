package com.galnerel.superrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerel.superrecyclerview.annotations.BindField;
import com.galnerel.superrecyclerview.annotations.LayoutResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter driven by annotations on the item class: each row inflates the class's
 * {@link LayoutResource} layout, and every public getter marked {@link BindField} is shown in the
 * view with its id. The constructor attaches the adapter to the RecyclerView, giving it a vertical
 * LinearLayoutManager when it has none.
 *
 * @param <T> item type; it must carry {@link LayoutResource}
 */
public class SuperRecyclerAdapter<T> extends RecyclerView.Adapter<SuperRecyclerAdapter.ViewHolder> {

    private static final Map<Class<?>, List<Method>> BOUND_GETTERS = new HashMap<>();

    private final List<T> elements = new ArrayList<>();

    public SuperRecyclerAdapter(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(this);
    }

    /**
     * Appends one item as the last row.
     */
    public void addElement(T element) {
        elements.add(element);
        notifyItemInserted(elements.size() - 1);
    }

    /**
     * Removes every row.
     */
    public void clearData() {
        elements.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    /**
     * The view type is the item's row layout, so item classes with different layouts can share
     * one adapter.
     */
    @Override
    public int getItemViewType(int position) {
        Class<?> type = elements.get(position).getClass();
        LayoutResource layout = type.getAnnotation(LayoutResource.class);
        if (layout == null) {
            throw new IllegalArgumentException(type.getName() + " has no @LayoutResource");
        }
        return layout.value();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T element = elements.get(position);
        for (Method getter : boundGetters(element.getClass())) {
            BindField field = getter.getAnnotation(BindField.class);
            View target = holder.itemView.findViewById(field.id());
            if (target == null) {
                continue;
            }
            Object value;
            try {
                value = getter.invoke(element);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Cannot read " + getter + " for binding", e);
            }
            if (field.type() == BindField.Type.IMAGE) {
                if (target instanceof ImageView) {
                    // A null resource id leaves the image empty.
                    if (value instanceof Integer) {
                        ((ImageView) target).setImageResource((Integer) value);
                    } else {
                        ((ImageView) target).setImageDrawable(null);
                    }
                }
            } else if (target instanceof TextView) {
                ((TextView) target).setText(value == null ? "" : String.valueOf(value));
            }
        }
    }

    private static List<Method> boundGetters(Class<?> type) {
        synchronized (BOUND_GETTERS) {
            List<Method> getters = BOUND_GETTERS.get(type);
            if (getters == null) {
                getters = new ArrayList<>();
                for (Method method : type.getMethods()) {
                    if (method.isAnnotationPresent(BindField.class) && method.getParameterTypes().length == 0) {
                        getters.add(method);
                    }
                }
                BOUND_GETTERS.put(type, getters);
            }
            return getters;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
