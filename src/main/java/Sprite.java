import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite {

    Sprite(GameCanvas game, int x, int y, Image imageA, Image imageB, Image imageC, byte type) {
        owner = game;
        posX = x;
        posY = y;
        frameA = imageA;
        frameB = imageB;
        frameC = imageC;
        mode = type;
        switch (mode) {
            default:
                break;

            case 0:
                frameTick = owner.randomInt(0, 5);
                lifetime = owner.randomInt(5, 30);
                randomizeVelocity();
                return;

            case 1:
                frameTick = owner.randomInt(0, 8);
                randomizeLeftward();
                return;

            case 2:
                randomizeFalling();
                return;

            case 3:
                frameTick = owner.randomInt(0, 8);
                resetVelocity();
                break;
        }
    }

    private void randomizeVelocity() {
        velX = owner.randomInt(0, 4);
        if (velX > 2) {
            velX -= 5;
        }
        velY = owner.randomInt(0, 2);
        if (velY > 1)
            velY -= 3;
    }

    private void randomizeLeftward() {
        velX = owner.randomInt(1, 7);
        if (velX > 3) {
            velX -= 7;
        }
        velY = owner.randomInt(1, 4);
    }

    private void randomizeFalling() {
        if (frameA != null) {
            velX = owner.randomInt(1, 7);
            if (velX > 3)
                velX -= 7;
            velY = owner.randomInt(3, 4);
        } else if (frameB != null) {
            velX = owner.randomInt(1, 5);
            if (velX > 2)
                velX -= 5;
            velY = owner.randomInt(1, 2);
        }
    }

    private void resetVelocity() {
        velX = 3;
        velY = 3;
    }

    final void paint(Graphics graphics) {
        switch (mode) {
            case 0:
                if (posX < 0 || posX > 240) {
                    velX = -velX;
                }
                if (posY < 0 || posY > 320) {
                    velY = -velY;
                }
                posX += velX;
                posY += velY;
                lifetime--;
                if ((frameTick / 6) % 3 == 0 && frameA != null || (frameTick / 6) % 3 != 1 || frameB == null) {
                    graphics.drawImage(frameA, posX, posY, 3);
                } else {
                    graphics.drawImage(frameB, posX, posY, 3);
                }
                if (++frameTick > 90) {
                    frameTick = 0;
                }
                if (velX == 0 && velY == 0 && lifetime > 8) {
                    lifetime = 8;
                }
                if (lifetime < 0) {
                    lifetime = owner.randomInt(20, 40);
                    randomizeVelocity();
                }
                return;

            case 1:
                if ((frameTick / 6) % 3 == 0 && frameA != null) {
                    graphics.drawImage(frameA, posX, posY, 3);
                } else if ((frameTick / 6) % 3 == 1 && frameB != null) {
                    graphics.drawImage(frameB, posX, posY, 3);
                } else if ((frameTick / 6) % 3 == 2 && frameC != null) {
                    graphics.drawImage(frameC, posX, posY, 3);
                } else {
                    graphics.drawImage(frameA, posX, posY, 3);
                }
                if (posX < -10 || posX > 250 || posY > 330) {
                    posX = owner.randomInt(0, 240);
                    posY = owner.randomInt(0, 30) - 35;
                    randomizeLeftward();
                }
                posX += velX;
                posY += velY;
                if (++frameTick > 90) {
                    frameTick = 0;
                }
                return;

            case 2:
                if (frameA != null) {
                    graphics.drawImage(frameA, posX, posY, 3);
                } else if (frameB != null) {
                    graphics.drawImage(frameB, posX, posY, 3);
                }
                if (posX < -10 || posX > 250 || posY > 330) {
                    posX = owner.randomInt(30, 180);
                    posY = owner.randomInt(10, 50) - 55;
                    randomizeFalling();
                }
                posX += velX;
                posY += velY;
                return;

            case 3:
                if ((frameTick / 9) % 3 == 0 && frameA != null) {
                    graphics.drawImage(frameA, posX, posY, 3);
                } else if ((frameTick / 9) % 3 == 1 && frameB != null) {
                    graphics.drawImage(frameB, posX, posY, 3);
                } else if ((frameTick / 9) % 3 == 2 && frameC != null) {
                    graphics.drawImage(frameC, posX, posY, 3);
                } else {
                    graphics.drawImage(frameA, posX, posY, 3);
                }
                if (posX > 250 || posY > 330) {
                    posX = owner.randomInt(0, 450);
                    posX = posX <= 240 ? posX : posX - 450;
                    posY = -10;
                    resetVelocity();
                }
                posX += velX;
                posX -= owner.randomInt(0, 2);
                posY += velY;
                posY = (posY + owner.randomInt(0, 3)) - 2;
                if (++frameTick > 90) {
                    frameTick = 0;
                }
                break;
        }
    }

    private int posX;
    private int posY;
    private int velX;
    private int velY;
    private byte mode;
    private int frameTick;
    private int lifetime;
    private Image frameA;
    private Image frameB;
    private Image frameC;
    private GameCanvas owner;
}
