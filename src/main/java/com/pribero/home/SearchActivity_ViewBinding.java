/*
 * Butter Knife binding for SearchActivity. The constructor finds the map, history-delete row,
 * input field and list in a root view and stores them in the activity's fields. It also sends
 * clicks on the delete row and the cancel view to onViewClicked. unbind clears those fields and
 * both listeners, and it can run only once.
 */
package com.pribero.home;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mapbox.mapboxsdk.maps.MapView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View delHistoryLlView;

  private View tvCancelView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.delHistory_ll, "field 'delHistoryLl' and method 'onViewClicked'");
    target.delHistoryLl = Utils.castView(view, R.id.delHistory_ll, "field 'delHistoryLl'", LinearLayout.class);
    delHistoryLlView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The cancel view only gets a click handler; no field is stored for it.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.delHistoryLl = null;
    target.etInput = null;
    target.recyclerView = null;

    delHistoryLlView.setOnClickListener(null);
    delHistoryLlView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
