/*
 * Checks that RxUtils' scheduler transformers run work off the test thread and deliver results on
 * the main looper. It also checks that Pair keeps both values, and that zipToDetailBean joins
 * three Singles into a DetailBean or passes on the first error. The work and receive callbacks
 * record their threads in atomic references. awaitReceived then compares those threads with the
 * one that built the test.
 */
package mf.xs.kkg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import mf.xs.kkg.model.bean.CommentBean;
import mf.xs.kkg.model.bean.DetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxUtilsTest {

    /**
     * Robolectric runs the test on the main looper's thread, so this captures the thread that
     * results must come back on.
     */
    private final Thread main = Thread.currentThread();
    /**
     * Atomic, because these are written on the worker and main-looper threads and read by the
     * polling test.
     */
    private final AtomicReference<Thread> worker = new AtomicReference<>();
    private final AtomicReference<Thread> receiver = new AtomicReference<>();

    private final Callable<String> work = new Callable<String>() {
        @Override
        public String call() {
            worker.set(Thread.currentThread());
            return "done";
        }
    };

    private final Consumer<String> receive = new Consumer<String>() {
        @Override
        public void accept(String s) {
            receiver.set(Thread.currentThread());
        }
    };

    private void awaitReceived() throws InterruptedException {
        // The test thread is the main thread, so delivery posted to the looper runs only when it
        // is idled here. Without that, the receiver would never be called.
        for (int i = 0; i < 500 && receiver.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(worker.get());
        assertNotEquals(main, worker.get());
        assertSame(main, receiver.get());
    }

    @Test
    public void singleWorksOffMainAndDeliversOnMain() throws Exception {
        // Single.wrap turns the returned source back into a Single that can be subscribed with a
        // plain Consumer.
        Single.wrap(RxUtils.applySingleSchedulers(Single.fromCallable(work))).subscribe(receive);
        awaitReceived();
    }

    @Test
    public void observableWorksOffMainAndDeliversOnMain() throws Exception {
        Observable.wrap(RxUtils.applyObservableSchedulers(Observable.fromCallable(work))).subscribe(receive);
        awaitReceived();
    }

    @Test
    public void pairKeepsBothValues() {
        RxUtils.Pair<String, Integer> pair = RxUtils.pairOf("book", 3);
        assertEquals("book", pair.first);
        assertEquals(Integer.valueOf(3), pair.second);
    }

    @Test
    public void zipsDetailWithBothCommentLists() {
        List<CommentBean> hot = Collections.singletonList(new CommentBean());
        List<CommentBean> all = Arrays.asList(new CommentBean(), new CommentBean());
        DetailBean<String> bean = RxUtils.zipToDetailBean(Single.just("detail"), Single.just(hot), Single.just(all))
                .blockingGet();
        assertEquals("detail", bean.getDetail());
        // assertSame shows both lists pass through unchanged, not copied.
        assertSame(hot, bean.getHotComments());
        assertSame(all, bean.getComments());

        IOException error = new IOException("comments");
        // When any source fails, the zipped Single fails with that same error.
        RxUtils.zipToDetailBean(Single.just("detail"), Single.just(hot), Single.<List<CommentBean>>error(error))
                .test().assertError(error);
    }
}
