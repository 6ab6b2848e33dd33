/*
 * Field-only holder for the text, image and layout views of one product grid cell. Its code that
 * fills the fields must set them before use.
 */
package com.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ProductGridViewHolder {
    TextView discount;
    RelativeLayout container;
    TextView subtitle;
    TextView title;
    TextView price;
    ImageView thumbnail;
    TextView validity;
    ImageView arrow;
    RelativeLayout footer;
    ImageView logo;
    TextView status;

    ProductGridViewHolder() {
    }
}
