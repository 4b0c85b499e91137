/*
 * Generic RecyclerView adapter base over an ArrayList of items. Subclasses supply the row layout
 * and build a holder. onCreateViewHolder inflates that layout, and onBindViewHolder passes the
 * item at the bound position to the holder; the holder's setItem stores it and calls showItem to
 * refresh the views. Rows also play an entrance animation the first time a higher position is
 * bound. The list is held by reference, so getItemCount and binding see the caller's later
 * changes, but RecyclerView still has to be notified of them.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.RecyclerViewItem;

import java.util.ArrayList;

public abstract class RecyclerViewAdapter<Type, VH extends RecyclerViewAdapter.ItemViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Interface for accessing the event to touch recyclerView
     *
     * @param <T> the type of object touched
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Type> items;
    /**
     * Raw-typed click listener. The base never invokes it; subclasses read it through
     * getOnItemClickListener and pass it to their holders.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    /**
     * class to connect the item of the recycler view with its view
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private Type item;

        ItemViewHolder(Context context, View itemView) {
            super(itemView);
            setContext(context);
        }


        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Type getItem() {
            return item;
        }

        /**
         * Storing and redrawing happen together, so showItem implementations can rely on getItem
         * already returning the new item.
         */
        public void setItem(Type item) {
            this.item = item;
            showItem();
        }

        public abstract void showItem();
    }

    /**
     * we add an animation to the item.
     *
     * @param viewToAnimate  view item
     * @param position item position
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // Animates only the first time a new, higher position is bound. Rows scrolled back into
        // view, or rebound at a position already reached, do not animate again. Only this method
        // writes lastPosition, so it is never lowered, even if the list contents change.
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.manifistation);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * constructor
     *
     * @param context the context in which the recyclerview is located
     * @param items list of items
     */
    RecyclerViewAdapter(Context context, ArrayList<Type> items) {
        // The context is stored first because the inflater on the following line is created from
        // the same context.
        setContext(context);
        setItems(items);
        setInflater(LayoutInflater.from(context));
    }

    protected abstract VH createViewHolder(View itemView, int viewType);

    protected abstract int getItemLayout(int viewType);

    protected Type getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the
        // parent's layout params are still applied.
        return createViewHolder(getInflater().inflate(getItemLayout(viewType), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.setItem(getItem(position));
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemViewType(int position) {
        // With the stock RecyclerView.Adapter, super returns 0, so both branches give 0.
        // getItemLayout and createViewHolder therefore receive 0 unless a subclass overrides this
        // method.
        return getItem(position) instanceof RecyclerViewItem? super.getItemViewType(position) : 0 ;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<Type> getItems() {
        return items;
    }

    private void setItems(ArrayList<Type> items) {
        this.items = items;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public OnItemClickListener getOnItemClickListener() { return onItemClickListener; }

    public void setOnItemClickListener(OnItemClickListener<Type> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
