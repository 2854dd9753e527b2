/*
 * Binds CommonModel rows to three layouts chosen by each model's type and reports taps through
 * OnItemClickListener. Two lists are kept: items is what is shown, and fullList is the unfiltered
 * source that filterRoutes and filterStops search. Each filter builds a new items list and
 * redraws. setItems, resetData and updateData all just replace the shown list and refresh.
 */
package com.mellavio.myttc.old.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.old.R;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Rows of routes, stops and headers. A route row has a popup icon, a stop row a schedule icon. */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {
    public interface OnItemClickListener {
        /** view is the row, or the row's icon when that was tapped. */
        void onItemClick(CommonModel model, View view, int position);
    }

    private final OnItemClickListener listener;
    private List<CommonModel> items;
    /**
     * Must be set through setFullList before either filter runs, since filter reads it without a
     * null check.
     */
    private List<CommonModel> fullList;

    public CommonAdapter(List<CommonModel> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<CommonModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void resetData(List<CommonModel> items) {
        setItems(items);
    }

    public void updateData(List<CommonModel> items) {
        setItems(items);
    }

    /** The unfiltered list that the filters search. */
    public void setFullList(List<CommonModel> fullList) {
        this.fullList = fullList;
    }

    public void filterRoutes(String query) {
        // The search text is tag, a space, then title; for example, tag 504 and title King give
        // "504 king" after lowercasing, matched by "504" or "kin". Rows without a route, such as
        // headers, give null and match only an empty query.
        filter(query, model -> model.getRoute() == null ? null : model.getRoute().getTag() + " " + model.getRoute().getTitle());
    }

    public void filterStops(String query) {
        // Name, a space, then code; for example, Main St with code 1234 is searched as "main st
        // 1234".
        filter(query, model -> model.getStop() == null ? null : model.getStop().getStop_name() + " " + model.getStop().getStop_code());
    }

    /** Shows the rows of the full list whose text contains the query; an empty query shows all. */
    private void filter(String query, Function<CommonModel, String> text) {
        List<CommonModel> matches = new ArrayList<>();
        for (CommonModel model : fullList) {
            String value = text.apply(model);
            // Only the row text is lowercased, so callers pass a lowercase query. An empty query
            // keeps every row, headers included.
            if (query.isEmpty() || value != null && value.toLowerCase().contains(query)) {
                matches.add(model);
            }
        }
        setItems(matches);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 routes, type 4 headers and type 27 footers have their own layouts; every other
        // type, such as 0, 1 and 29, uses the stop row.
        int layout = viewType == 3 ? R.layout.row_route : viewType == 4 || viewType == 27 ? R.layout.row_header : R.layout.row_stop;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommonModel model = items.get(position);
        Route route = model.getRoute();
        Stop stop = model.getStop();
        if (route != null) {
            TextView tag = holder.itemView.findViewById(R.id.txtTag);
            tag.setText(route.getTag());
            // Both colors go through Color.parseColor, so they must be in a form it accepts, such
            // as #RRGGBB.
            tag.setBackgroundColor(Color.parseColor(route.getColor()));
            tag.setTextColor(Color.parseColor(route.getOpposite_color()));
            holder.title.setText(route.getTitle());
        } else if (stop != null) {
            // For example, name Main St, code 1234, route 504 and towards East give "Main St" and
            // then "#1234  504 East" on a second line.
            holder.title.setText(stop.getStop_name() + "\n#" + stop.getStop_code() + "  " + stop.getRoute() + " " + stop.getTowards());
        } else {
            holder.title.setText(model.getText());
        }
        // Header and footer rows take no taps.
        View.OnClickListener click = route == null && stop == null ? null : view -> listener.onItemClick(model, view, position);
        // Set even when null, so a recycled holder drops the listener left from the row it showed
        // before.
        holder.itemView.setOnClickListener(click);
        // A route row's popup icon or a stop row's schedule icon gets the same listener, which
        // tells them apart by the view it receives. Layouts without that icon return null and are
        // skipped.
        View icon = holder.itemView.findViewById(route != null ? R.id.popup_menu_route : R.id.imgScheduledTime);
        if (icon != null) {
            icon.setOnClickListener(click);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding does not repeat the search.
         */
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
        }
    }
}
