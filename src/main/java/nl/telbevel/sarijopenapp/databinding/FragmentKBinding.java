/*
 * Binds the fragment_k layout, a RelativeLayout root whose children include a ScrollView and title
 * and value labels for eters, kok, afwassers and their reserves. It also holds intekenButton and
 * uittekenButton with their icons and labels, and a meer button. inflate turns the layout into a
 * view tree and passes its root to bind. bind resolves nineteen children by id in field order and
 * gives them, with the root, to the private constructor. The result is a fixed set of references a
 * screen can fill with text and listeners; bind throws on the first missing id, so no field is
 * ever null.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * @noinspection ALL
 */
public final class FragmentKBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field drops the underscore of its id, R.id.SCROLLER_ID, so searching for the id name will
   * not find this field.
   */
  @NonNull
  public final ScrollView SCROLLERID;

  @NonNull
  public final TextView afwassersLabel;

  @NonNull
  public final TextView afwassersTitelLabel;

  @NonNull
  public final TextView commentaarTextView;

  @NonNull
  public final TextView etaLabel;

  @NonNull
  public final TextView etersLabel;

  @NonNull
  public final TextView etersTitelLabel;

  @NonNull
  public final TextView geslotenLabel;

  @NonNull
  public final ImageView ingetekendIcon;

  @NonNull
  public final TextView ingetekendLabel;

  @NonNull
  public final Button intekenButton;

  @NonNull
  public final TextView kokLabel;

  @NonNull
  public final TextView kokTitelLabel;

  @NonNull
  public final TextView kpNaamLabel;

  @NonNull
  public final Button meerButton;

  @NonNull
  public final TextView reserveafwasserskokLabel;

  @NonNull
  public final TextView reservekokLabel;

  @NonNull
  public final ImageView uitgetekendIcon;

  @NonNull
  public final Button uittekenButton;

  /**
   * Private, so instances come only from bind, which has checked every argument for null.
   */
  private FragmentKBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView SCROLLERID,
      @NonNull TextView afwassersLabel, @NonNull TextView afwassersTitelLabel,
      @NonNull TextView commentaarTextView, @NonNull TextView etaLabel,
      @NonNull TextView etersLabel, @NonNull TextView etersTitelLabel,
      @NonNull TextView geslotenLabel, @NonNull ImageView ingetekendIcon,
      @NonNull TextView ingetekendLabel, @NonNull Button intekenButton, @NonNull TextView kokLabel,
      @NonNull TextView kokTitelLabel, @NonNull TextView kpNaamLabel, @NonNull Button meerButton,
      @NonNull TextView reserveafwasserskokLabel, @NonNull TextView reservekokLabel,
      @NonNull ImageView uitgetekendIcon, @NonNull Button uittekenButton) {
    this.rootView = rootView;
    this.SCROLLERID = SCROLLERID;
    this.afwassersLabel = afwassersLabel;
    this.afwassersTitelLabel = afwassersTitelLabel;
    this.commentaarTextView = commentaarTextView;
    this.etaLabel = etaLabel;
    this.etersLabel = etersLabel;
    this.etersTitelLabel = etersTitelLabel;
    this.geslotenLabel = geslotenLabel;
    this.ingetekendIcon = ingetekendIcon;
    this.ingetekendLabel = ingetekendLabel;
    this.intekenButton = intekenButton;
    this.kokLabel = kokLabel;
    this.kokTitelLabel = kokTitelLabel;
    this.kpNaamLabel = kpNaamLabel;
    this.meerButton = meerButton;
    this.reserveafwasserskokLabel = reserveafwasserskokLabel;
    this.reservekokLabel = reservekokLabel;
    this.uitgetekendIcon = uitgetekendIcon;
    this.uittekenButton = uittekenButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's root instead of parent, and the
    // cast to RelativeLayout in bind relies on that.
    View root = inflater.inflate(R.layout.fragment_k, parent, false);
    if (attachToParent) {
      // Added after inflating, so the view is attached at most once; attachToParent true with a
      // null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labelled block holds every lookup. Any null breaks out to the throw below, while full
    // success returns from inside, so code after the block runs only on failure.
    missingId: {
      // Lookups run in field order, so the message reports the earliest missing view in that
      // order, not every missing one; with both etaLabel and kokLabel absent, only etaLabel is
      // named.
      id = R.id.SCROLLER_ID;
      ScrollView SCROLLERID = ViewBindings.findChildViewById(rootView, id);
      if (SCROLLERID == null) {
        break missingId;
      }

      id = R.id.afwassersLabel;
      TextView afwassersLabel = ViewBindings.findChildViewById(rootView, id);
      if (afwassersLabel == null) {
        break missingId;
      }

      id = R.id.afwassersTitelLabel;
      TextView afwassersTitelLabel = ViewBindings.findChildViewById(rootView, id);
      if (afwassersTitelLabel == null) {
        break missingId;
      }

      id = R.id.commentaarTextView;
      TextView commentaarTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentaarTextView == null) {
        break missingId;
      }

      id = R.id.etaLabel;
      TextView etaLabel = ViewBindings.findChildViewById(rootView, id);
      if (etaLabel == null) {
        break missingId;
      }

      id = R.id.etersLabel;
      TextView etersLabel = ViewBindings.findChildViewById(rootView, id);
      if (etersLabel == null) {
        break missingId;
      }

      id = R.id.etersTitelLabel;
      TextView etersTitelLabel = ViewBindings.findChildViewById(rootView, id);
      if (etersTitelLabel == null) {
        break missingId;
      }

      id = R.id.geslotenLabel;
      TextView geslotenLabel = ViewBindings.findChildViewById(rootView, id);
      if (geslotenLabel == null) {
        break missingId;
      }

      // Each icon and its label are checked as separate ids; a layout with the icon but no label
      // still fails, naming ingetekendLabel.
      id = R.id.ingetekendIcon;
      ImageView ingetekendIcon = ViewBindings.findChildViewById(rootView, id);
      if (ingetekendIcon == null) {
        break missingId;
      }

      id = R.id.ingetekendLabel;
      TextView ingetekendLabel = ViewBindings.findChildViewById(rootView, id);
      if (ingetekendLabel == null) {
        break missingId;
      }

      // findChildViewById returns a generic type that is cast to the declared type, so an element
      // with this id that is not a Button fails with a ClassCastException here, not a
      // NullPointerException.
      id = R.id.intekenButton;
      Button intekenButton = ViewBindings.findChildViewById(rootView, id);
      if (intekenButton == null) {
        break missingId;
      }

      id = R.id.kokLabel;
      TextView kokLabel = ViewBindings.findChildViewById(rootView, id);
      if (kokLabel == null) {
        break missingId;
      }

      id = R.id.kokTitelLabel;
      TextView kokTitelLabel = ViewBindings.findChildViewById(rootView, id);
      if (kokTitelLabel == null) {
        break missingId;
      }

      id = R.id.kpNaamLabel;
      TextView kpNaamLabel = ViewBindings.findChildViewById(rootView, id);
      if (kpNaamLabel == null) {
        break missingId;
      }

      id = R.id.meerButton;
      Button meerButton = ViewBindings.findChildViewById(rootView, id);
      if (meerButton == null) {
        break missingId;
      }

      id = R.id.reserveafwasserskokLabel;
      TextView reserveafwasserskokLabel = ViewBindings.findChildViewById(rootView, id);
      if (reserveafwasserskokLabel == null) {
        break missingId;
      }

      id = R.id.reservekokLabel;
      TextView reservekokLabel = ViewBindings.findChildViewById(rootView, id);
      if (reservekokLabel == null) {
        break missingId;
      }

      id = R.id.uitgetekendIcon;
      ImageView uitgetekendIcon = ViewBindings.findChildViewById(rootView, id);
      if (uitgetekendIcon == null) {
        break missingId;
      }

      id = R.id.uittekenButton;
      Button uittekenButton = ViewBindings.findChildViewById(rootView, id);
      if (uittekenButton == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Most arguments are
      // TextViews, so swapping two of them still compiles and wires the wrong label.
      return new FragmentKBinding((RelativeLayout) rootView, SCROLLERID, afwassersLabel,
          afwassersTitelLabel, commentaarTextView, etaLabel, etersLabel, etersTitelLabel,
          geslotenLabel, ingetekendIcon, ingetekendLabel, intekenButton, kokLabel, kokTitelLabel,
          kpNaamLabel, meerButton, reserveafwasserskokLabel, reservekokLabel, uitgetekendIcon,
          uittekenButton);
    }
    // getResourceName gives the full package:type/entry name of the failing id, for example one
    // ending in id/meerButton when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
