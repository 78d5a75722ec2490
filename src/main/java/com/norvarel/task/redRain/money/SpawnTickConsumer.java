package com.norvarel.task.redRain.money;

import io.reactivex.functions.Consumer;

/**
 * Forwards each timer tick to MoneyView.onSpawnTick.
 */
public final class SpawnTickConsumer implements Consumer<Long> {

    private final MoneyView view;

    SpawnTickConsumer(MoneyView view) {
        this.view = view;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        this.view.onSpawnTick(aLong);
    }
}
