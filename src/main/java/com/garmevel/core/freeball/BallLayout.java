/*
 * Turns a map of values to weights into balls sized by weight and packed inside a width by height
 * area. layout builds the balls, then placeBalls puts the first one at the centre and lets each
 * placed ball offer spots that touch it, through Placement, to the rest. The same list object is
 * returned on every call, so a later call clears the balls returned earlier.
 */
package com.garmevel.core.freeball;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BallLayout<T> {

    /**
     * Shared by every Placement to pick its random start angle.
     */
    static Random RANDOM = new Random();
    private List<Ball<T>> balls = new LinkedList<>();

    /**
     * 布局球形
     * @param width     布局宽度
     * @param height    布局高度
     * @param datas     布局的球形，按数据大小设置位置
     * @return          布置后的球
     */
    public List<Ball<T>> layout(int width, int height, Map<T, Float> datas) {
        balls.clear();
        if (width <= 0 || height <= 0 || datas == null) return balls;
        // 把数据填充到球，计算半径
        float maxSize = width * 0.8f * height * 0.8f;
        Set<T> keys = datas.keySet();
        float maxValue = 0;
        float sum = 0;
        for (T key : keys) {
            float value = datas.get(key);
            maxValue = Math.max(maxValue, value);
            sum += value;
        }
        // An empty map makes the key count zero, so avg and radius come out NaN, but the loop
        // below then adds no balls.
        float avg = sum / keys.size();
        // Base radius is half the side of a square holding an equal share of 80% of the area,
        // scaled by max over average; for 100 by 100 with weights 0.2 and 0.6, sqrt(6400 / 2) / 2
        // is about 28.3, times 0.6 / 0.4 gives about 42.4.
        float radius = (float) Math.sqrt(maxSize / keys.size()) / 2;
        radius = maxValue / avg * radius;
        for (T key : keys) {
            float value = datas.get(key);
            Ball<T> ball = new Ball<>();
            ball.setValue(key);
            // Only weights in (0, 1] scale the radius, so 0.6 gives about 25.5 in the example
            // above; any other weight leaves the default radius of 10.
            if (value > 0 && value <= 1) {
                ball.setRadius(value * radius);
            }
            balls.add(ball);
        }
        // 布局球
        placeBalls(width, height);
        return balls;
    }

    /**
     * 布置球
     */
    private void placeBalls(int width, int height) {
        if (balls.size() <= 0) return;
        List<Ball<T>> ballList = balls;
        // 布置第一个，在画布中央
        Ball<T> firstBall = ballList.get(0);
        List<Placement<T>> placements = new LinkedList<>();
        // 布置第一个球
        firstBall.setPosition(width / 2f, height / 2f);
        Placement<T> placement = new Placement<>(width, height);
        placement.ball = firstBall;
        placements.add(placement);
        // 为其余球寻找位置
        placeBallsFrom(width, height, placements, 1, ballList);
        // Up to three more passes retry the balls still unplaced, since placements added later may
        // offer room the first pass lacked.
        int loop = 3;
        List<Ball<T>> unplacedBalls = unplacedBalls();
        while (unplacedBalls.size() > 0) { // 没有挤下的球，不断挤
            if (loop-- <= 0) break;
            placeBallsFrom(width, height, placements, 0, unplacedBalls);
            unplacedBalls = unplacedBalls();
        }
    }

    /**
     * 统计未放置的球
     */
    private List<Ball<T>> unplacedBalls() {
        List<Ball<T>> results = new LinkedList<>();
        for (Ball<T> ball : balls) {
            // A ball counts as unplaced while both coordinates are non-positive, as the Ball
            // constructor leaves them.
            if (ball.getPosition().x > 0 || ball.getPosition().y > 0) continue;
            results.add(ball);
        }
        return results;
    }

    private void placeBallsFrom(int width, int height, List<Placement<T>> placements, int index, List<Ball<T>> ballList) {
        for (int i = index; i < ballList.size(); i++) {
            Ball<T> ball = ballList.get(i);
            if (ball.getPosition().x > 0 || ball.getPosition().y > 0) continue;
            // Each ball is tried against a sorted copy of the placements, anchors holding the most
            // neighbours first; tryPlace also checks overlap against that copy.
            List<Placement<T>> list = new LinkedList<>(placements);
            Collections.sort(list, new PlacedCountComparator(this)); // 优先已放置更多球的位置
            for (Placement<T> p : list) {
                if (p.tryPlace(list, ball)) {
                    Placement<T> newPlacement = new Placement<>(width, height);
                    newPlacement.ball = ball;
                    // Placement equality compares values, so only one placement is kept for each
                    // value.
                    if (!placements.contains(newPlacement)) {
                        // The loop stops only here, so if the value already has a placement the
                        // ball keeps its new position and the next anchor may move it again.
                        placements.add(newPlacement);
                        break;
                    }
                }
            }
        }
    }

}
