// Stand-in for the RecyclerBindableAdapter library, which no registry here serves:
// a RecyclerView.Adapter over a list of items, with the hooks that TextsActivity and SecretActivity override.
package com.danil.recyclerbindableadapter.library;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBindableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int type) {
        return viewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId(type), parent, false), type);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position, holder.getItemViewType());
    }

    protected abstract void onBindItemViewHolder(VH viewHolder, int position, int type);

    protected abstract VH viewHolder(View view, int type);

    protected abstract int getItemType(int position);

    protected abstract int layoutId(int type);
}
