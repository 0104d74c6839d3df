package com.quadavio.airline;

/**
 * The details screen's ad banner.
 */
public class DetailsActivityFragment extends AdmobFragment {
}
