// Stand-in for the ad library's base activity: ad services are not rebuilt here, so it shows no ad.
package com.template.mutevideosound212.ads;

import androidx.appcompat.app.AppCompatActivity;

public class MyBaseActivityWithAds extends AppCompatActivity {
}
