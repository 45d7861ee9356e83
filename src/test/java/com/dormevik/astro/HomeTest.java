/*
 * Robolectric tests for the home fragment hosted alone, the detailed fortune screen, the sign
 * encyclopedia wheel and today's tarot card. Each check compares the screen with data fetched from
 * the same backend through api() or fate(). Taps are followed by reading the intent the screen
 * starts next. A chooser opened from that intent sends the picked sign back to the screen that
 * asked.
 */
package com.dormevik.astro;

import static com.dormevik.astro.Testing.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormevik.astro.model.ConstellationFateModel;
import com.dormevik.astro.model.DeviceRequest;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.model.TarotDayModel;
import com.dormevik.astro.service.AdService;
import com.dormevik.astro.ui.ChooseActivity;
import com.dormevik.astro.ui.ConstellationDetailActivity;
import com.dormevik.astro.ui.ConstellationFateActivity;
import com.dormevik.astro.ui.NewsDetailActivity;
import com.dormevik.astro.ui.TarotDayActivity;
import com.dormevik.astro.ui.fragment.HomeFragment;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The home tab (hosted alone), the detailed fortune, the encyclopedia and today's tarot card. */
public class HomeTest extends ScreenTest {

    /**
     * Waits for the summary score to show the day's score, then compares the notice, the luck
     * colour and the love and work ratings; the ratings must match the star counts exactly.
     */
    void assertCard(View root, ConstellationFateModel.DataModel day) throws Exception {
        await(() -> text(root, R.id.score_tv).equals("" + day.getSummaryStar()));
        assertEquals(day.getNotice(), text(root, R.id.tip_tv));
        assertEquals(day.getLuckColor(), text(root, R.id.luck_color_tv));
        assertEquals(day.getLoveStar(), ((RatingBar) root.findViewById(R.id.love_sr)).getRating(), 0);
        assertEquals(day.getWorkStar(), ((RatingBar) root.findViewById(R.id.work_sr)).getRating(), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // a phone's screen, where the list is taller than the page
    public void guestSeesAriesFortuneAndNewsOnHome() throws Exception {
        View root = host(new HomeFragment()).requireView();
        // With no login the home tab shows 白羊座 and its day card, plus 4 news rows.
        assertEquals("白羊座", text(root, R.id.constellation_tv));
        assertCard(root, fate("白羊座").getDay());
        RecyclerView news = root.findViewById(R.id.news_rv);
        await(() -> news.getChildCount() == 4);

        news.getChildAt(0).performClick();
        NewsModel first = (NewsModel) next((Activity) root.getContext()).getSerializableExtra("data");
        assertEquals(1, first.getId());
        // The fortune area opens the fortune screen with the shown sign as a string extra.
        root.findViewById(R.id.home_fae_view).performClick();
        Intent fateIntent = next((Activity) root.getContext());
        assertEquals(ConstellationFateActivity.class.getName(), fateIntent.getComponent().getClassName());
        assertEquals("白羊座", fateIntent.getStringExtra("data"));
    }

    @Test
    public void loginOnHomeShowsOwnSignThenAnotherChosen() throws Exception {
        View root = host(new HomeFragment()).requireView();
        RecyclerView news = root.findViewById(R.id.news_rv);
        assertCard(root, fate("白羊座").getDay());
        Testing.login("13800138000");
        // After login, posting USER_LOGIN_SUCCESS switches the hosted fragment to the user's sign.
        // The sign text is asserted at once, without an await.
        EventBus.getDefault().post(EventBusMessage.USER_LOGIN_SUCCESS);
        assertEquals("狮子座", text(root, R.id.constellation_tv));
        assertCard(root, fate("狮子座").getDay());
        // The news list keeps its 4 rows through the sign change.
        assertEquals(4, news.getAdapter().getItemCount());
        // A newly hosted fragment also starts on the logged-in user's sign.
        assertEquals("狮子座", text(host(new HomeFragment()).requireView(), R.id.constellation_tv));

        root.findViewById(R.id.switch_iv_view).performClick();
        Activity chooser = open(ChooseActivity.class, next((Activity) root.getContext()));
        await(() -> find(chooser.getWindow().getDecorView(), "天秤座") != null);
        row(find(chooser.getWindow().getDecorView(), "天秤座")).performClick();
        // Picking a sign finishes the chooser, and the fragment that opened it then shows that
        // sign's card.
        assertTrue(chooser.isFinishing());
        assertEquals("天秤座", text(root, R.id.constellation_tv));
        assertCard(root, fate("天秤座").getDay());
    }

    @Test
    public void homeBannersOpenTheirScreens() throws Exception {
        // The ads are saved before hosting, so the banner has pages when it builds.
        AdService.saveAds(api().base().execute().body().getData().getAdModels());
        View root = host(new HomeFragment()).requireView();
        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner_home)).getChildAt(0);
        Set<String> screens = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Setting each of the first three pages without animation and idling lets the pager
            // lay out neighbouring pages. Every laid-out child is clicked, so a page may be
            // clicked more than once, and the set drops the repeats.
            pager.setCurrentItem(i, false);
            idle(10);
            for (int j = 0; j < pager.getChildCount(); j++) {
                pager.getChildAt(j).performClick();
                Intent intent = next((Activity) root.getContext());
                // The short class name is relative to the package, e.g. ".ui.WebActivity".
                screens.add(intent.getComponent().getShortClassName());
                if (intent.getComponent().getClassName().equals(ConstellationFateActivity.class.getName())) {
                    assertEquals("白羊座", intent.getStringExtra("data"));
                } else if (intent.getComponent().getClassName().equals(NewsDetailActivity.class.getName())) {
                    assertEquals(1, ((NewsModel) intent.getSerializableExtra("data")).getId());
                }
            }
        }
        // The three banners together lead to the fortune, article and web screens.
        assertEquals(Set.of(".ui.ConstellationFateActivity", ".ui.NewsDetailActivity", ".ui.WebActivity"), screens);
    }

    @Test
    public void fortuneShowsItsFourPeriods() throws Exception {
        ConstellationFateModel expected = fate("狮子座");
        Activity activity = open(ConstellationFateActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("data", "狮子座"));
        View root = activity.getWindow().getDecorView();
        await(() -> text(root, R.id.name_tv).equals("狮子座"));
        assertEquals(expected.getDay().getSummaryText(), text(root, R.id.summary_tv));
        assertEquals(expected.getDay().getLuckTime(), text(root, R.id.luck_constellation_tv));

        // Each period is reached by opening the toolbar menu and then clicking its item; today
        // comes last to return to the first view.
        int[] items = {R.id.menu_tomorrow, R.id.menu_week, R.id.menu_year, R.id.menu_today};
        ConstellationFateModel.DataModel[] periods = {expected.getTomorrow(), expected.getWeek(), expected.getYear(), expected.getDay()};
        String[] titles = {"明日指数", "本周指数", "今年指数", "今日指数"};
        for (int i = 0; i < items.length; i++) {
            root.findViewById(R.id.ktoolbar_right_tv).performClick();
            root.findViewById(items[i]).performClick();
            assertEquals(titles[i], text(root, R.id.ktoolbar_title_tv));
            assertEquals(periods[i].getLoveText(), text(root, R.id.love_tv));
            // The summary rating is the star score divided by 20; a score of 80, for example,
            // shows 4 stars.
            assertEquals(periods[i].getSummaryStar() / 20, ((RatingBar) root.findViewById(R.id.summary_rb)).getRating(), 0);
            // The luck row is hidden only for the year period, index 2.
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, root.findViewById(R.id.luck_ll).getVisibility());
        }
        root.findViewById(R.id.ktoolbar_right_tv).performClick();
        root.findViewById(R.id.menu_switch).performClick();
        // The menu's switch item opens the chooser, and the picked sign reloads the fortune
        // screen.
        Activity chooser = open(ChooseActivity.class, next(activity));
        await(() -> find(chooser.getWindow().getDecorView(), "天蝎座") != null);
        row(find(chooser.getWindow().getDecorView(), "天蝎座")).performClick();
        await(() -> text(root, R.id.name_tv).equals("天蝎座"));
        assertEquals(fate("天蝎座").getDay().getLoveText(), text(root, R.id.love_tv));
    }

    @Test
    public void encyclopediaWheelFetchesTheSignTurnedTo() throws Exception {
        Activity activity = open(ConstellationDetailActivity.class, null);
        View root = activity.getWindow().getDecorView();
        await(() -> text(root, R.id.name_tv).equals("白羊座"));
        assertTrue(text(root, R.id.detail_tv).contains("守护星：火星"));
        View wheel = root.findViewById(R.id.horizontalWheelView);
        // The drag distances assume seven items across the wheel's width. Moving left by one item
        // steps from 白羊座 to 金牛座. Moving right by two items then steps back past 白羊座 to 双鱼座,
        // wrapping at the start.
        float item = wheel.getWidth() / 7f, y = wheel.getHeight() / 2f;
        drag(wheel, wheel.getWidth() / 2f, y, wheel.getWidth() / 2f - item, y);
        await(() -> text(root, R.id.name_tv).equals("金牛座"));
        drag(wheel, wheel.getWidth() / 2f, y, wheel.getWidth() / 2f + 2 * item, y);
        await(() -> text(root, R.id.name_tv).equals("双鱼座"));
        assertEquals("2.19-3.20", text(root, R.id.date_tv));
    }

    @Test
    public void tarotDrawsTodaysCardForThisDevice() throws Exception {
        // The card is fetched first with an empty device request, and the screen's draw must show
        // the same card.
        TarotDayModel card = api().getDayTarot(new DeviceRequest()).execute().body().getData();
        Activity activity = open(TarotDayActivity.class, null);
        View root = activity.getWindow().getDecorView();
        Button ok = root.findViewById(R.id.ok_button);
        ok.performClick();
        // The button is disabled while the card is drawn.
        assertFalse(ok.isEnabled());
        await(() -> !text(root, R.id.name_tv).isEmpty());
        // The name line is the card number, two spaces, the name, "·", then "正位" for direction 0
        // or "逆位" otherwise.
        assertEquals(card.getNumber() + "  " + card.getName() + "·" + (card.getDirection() == 0 ? "正位" : "逆位"), text(root, R.id.name_tv));
        assertEquals(card.getDayWord(), text(root, R.id.word_tv));
        // After 3 seconds the button is enabled again with the label "抽牌". A second tap hides the
        // action area and shows the result.
        idle(3000);
        assertTrue(ok.isEnabled());
        assertEquals("抽牌", ok.getText().toString());
        ok.performClick();
        assertEquals(View.GONE, root.findViewById(R.id.action_view).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.result_view).getVisibility());
    }
}
